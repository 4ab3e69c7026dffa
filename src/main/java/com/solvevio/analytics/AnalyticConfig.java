/*
 * Holds static debug and log switches that the event pipeline reads, and starts StatReporter
 * retries; setConfig must run before start, since start reads the debug flag to pick a one-second
 * interval.
 */
package com.solvevio.analytics;

import android.app.Application;

import com.solvevio.analytics.reporting.StatReporter;

import java.util.concurrent.TimeUnit;

public final class AnalyticConfig extends AnalyticsBase {
    private static boolean debugEnabled;
    private static int logFlags;

    public void setConfig(boolean debug, int flags) {
        debugEnabled = debug;
        logFlags = flags;
    }

    public void start(Application application) {
        if (debugEnabled) {
            StatReporter.retryIntervalMs = TimeUnit.SECONDS.toMillis(1L);
        }
        StatReporter.getInstance().scheduleRetry(StatReporter.retryIntervalMs);
    }

    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isLogEnabled() {
        // Only bit 0 counts: flags 3 gives 3 & 1 = 1, so true; flags 2 gives 0, so false.
        return (logFlags & 1) > 0;
    }
}
