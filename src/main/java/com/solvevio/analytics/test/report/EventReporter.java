/*
 * Writes one debug-level logcat line per event under a fixed tag, joining the page, action, object
 * type, source and data map through their string forms.
 */
package com.solvevio.analytics.test.report;

import android.util.Log;

import com.solvevio.analytics.stat.PageTrace;

import java.util.Map;

/**
 * Debug-build report of an event that passed the checks: written to logcat with its page.
 */
public class EventReporter {

    private static final String TAG = "Stat-Analytic-Test";

    public static void report(PageTrace pageTrace, String action, String objectType, String source, Map<String, Object> data) {
        // Null arguments print as "null" through string concatenation.
        Log.d(TAG, "page=" + pageTrace + " action=" + action + " otype=" + objectType + " src=" + source + " data=" + data);
    }
}
