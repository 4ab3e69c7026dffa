/*
 * Checked exception that carries the message of a failed analytics event check.
 */
package com.solvevio.analytics.test;

/**
 * A malformed analytics event, found by a TestHandler in a debug build.
 */
public class AnalyticException extends Exception {

    public AnalyticException(String message) {
        super(message);
    }
}
