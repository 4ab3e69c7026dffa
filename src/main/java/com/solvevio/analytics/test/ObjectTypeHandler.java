/*
 * Debug check that the object type is a non-empty String; a null value, a non-String or "" fails
 * with AnalyticException.
 */
package com.solvevio.analytics.test;

import android.text.TextUtils;

import com.solvevio.analytics.stat.PageTrace;

/**
 * The event's object type must not be empty.
 */
public class ObjectTypeHandler implements TestHandler {

    @Override
    public void handle(PageTrace pageTrace, Object value) throws AnalyticException {
        if (!(value instanceof String) || TextUtils.isEmpty((String) value)) {
            throw new AnalyticException("analytics: empty object type");
        }
    }
}
