/*
 * A HandlerThread named "AnalyticThread"; run only defers to HandlerThread's own message loop.
 */
package com.solvevio.analytics;

import android.os.HandlerThread;

public class AnalyticThread extends HandlerThread {
    public AnalyticThread() {
        super("AnalyticThread");
    }

    @Override
    public void run() {
        super.run();
    }
}
