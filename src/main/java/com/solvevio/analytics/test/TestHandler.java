/*
 * Contract for per-field checks. handle gets the event's page trace and one field value, and
 * either returns normally or throws AnalyticException.
 */
package com.solvevio.analytics.test;

import com.solvevio.analytics.stat.PageTrace;

/**
 * One debug-build check of an analytics event field; a failed check throws AnalyticException.
 * Implementations need a public no-arg constructor (EventDispatcher makes one per check).
 */
public interface TestHandler {

    void handle(PageTrace pageTrace, Object value) throws AnalyticException;
}
