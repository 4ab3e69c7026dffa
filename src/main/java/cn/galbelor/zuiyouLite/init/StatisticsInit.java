/*
 * Sets AnalyticsUploader as StatReporter's reporter, then configures and starts the analytics SDK,
 * in the main process only.
 */
package cn.galbelor.zuiyouLite.init;

import android.app.Application;

import cn.galbelor.zuiyouLite.playback.stats.AnalyticsUploader;

import com.solvevio.analytics.AnalyticConfig;
import com.solvevio.analytics.reporting.StatReporter;
import com.solvevio.env.SdkSetup;

/**
 * Start-up step for the statistics, main process only: events are uploaded through the app's log
 * service, and the upload loop starts.
 */
public final class StatisticsInit {

    private StatisticsInit() {
    }

    public static void init(Application app, boolean isMainProcess) {
        if (!isMainProcess) {
            return;
        }
        // Set before config.start, so the reporter is in place when the upload loop begins.
        StatReporter.setReporter(new AnalyticsUploader());
        AnalyticConfig config = new AnalyticConfig();
        // flag bit 0 turns on the upload log, in debug builds only
        config.setConfig(SdkSetup.isDebugBuild(), SdkSetup.isDebugBuild() ? 1 : 0);
        // Release builds reach here with debug off and flag 0.
        config.start(app);
    }
}
