/*
 * Debug check that rejects event data unless it is a Map whose keys are all Strings. Values are
 * not inspected, and null fails the instanceof test.
 */
package com.solvevio.analytics.test;

import com.solvevio.analytics.stat.PageTrace;

import java.util.Map;

/**
 * The event data must be a map with string keys (it becomes the JSON "data" object).
 */
public class DataHandler implements TestHandler {

    @Override
    public void handle(PageTrace pageTrace, Object value) throws AnalyticException {
        if (!(value instanceof Map)) {
            throw new AnalyticException("analytics: data is no map");
        }
        // Stops at the first key that is not a String; e.g. key 7 gives "data key 7 is no string".
        for (Object key : ((Map<?, ?>) value).keySet()) {
            if (!(key instanceof String)) {
                throw new AnalyticException("analytics: data key " + key + " is no string");
            }
        }
    }
}
