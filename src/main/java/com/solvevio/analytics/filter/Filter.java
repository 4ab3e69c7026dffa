/*
 * Declares a predicate that decides, event by event, whether a keyed message is accepted.
 */
package com.solvevio.analytics.filter;

public interface Filter {
    /**
     * 针对每个埋点进行过滤
     */
    boolean accept(String key, String message);
}
