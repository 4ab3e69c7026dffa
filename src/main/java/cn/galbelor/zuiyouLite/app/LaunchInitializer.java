/*
 * LaunchTracker goes to ForegroundCallbacks as the listener and, because getPageSession returns
 * the tracker itself, also as the stat source. Its page and foreground hooks are empty, so only
 * the source fields, clearPending and the badge count reach the reports. All of these forward to
 * the MsgBadgeManager singleton.
 */
package cn.galbelor.zuiyouLite.app;

import android.app.Activity;
import android.app.Application;

import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.ui.splash.SplashActivity;

import com.solvevio.analytics.AnalyticListener;
import com.solvevio.analytics.reportapi.StatInfo;
import com.solvevio.analytics.stat.ForegroundCallbacks;
import com.solvevio.analytics.stat.PageTrace;

/**
 * Start-up step for launches, main process only: registers the activity callbacks that notice the
 * app coming to the foreground or leaving it. They drive ProcessDelegate's listeners and send the
 * cold/hot app-use reports, with the launch source MsgBadgeManager recorded (push, link ...).
 * The splash screen is left out, so a launch counts from the first real screen.
 */
public final class LaunchInitializer {

    /**
     * Private constructor; only the static init is used.
     */
    private LaunchInitializer() {
    }

    public static void init(Application app, boolean isMainProcess) {
        if (!isMainProcess) {
            return;
        }
        // Each call registers another callbacks object, so init must run once per process at
        // start-up.
        app.registerActivityLifecycleCallbacks(new ForegroundCallbacks(new LaunchTracker(), SplashActivity.class, new PageTrace(app)));
    }

    /**
     * One object serves both interfaces, so the session that ForegroundCallbacks asks for is this
     * tracker.
     */
    private static final class LaunchTracker implements AnalyticListener, StatInfo {

        @Override
        public StatInfo getPageSession() {
            return this;
        }

        /**
         * Page-level and foreground hooks are left empty; this tracker only supplies launch-source
         * data.
         */
        @Override
        public void onPageDestroy(Activity activity) {
        }

        @Override
        public void onPageEnter(Activity activity) {
        }

        @Override
        public void onPageExit(Activity activity) {
        }

        @Override
        public void setAppForeground(boolean foreground) {
        }

        @Override
        public String getSource() {
            // Read when a report is built, so it gives whatever source MsgBadgeManager holds at
            // that moment.
            return MsgBadgeManager.getInstance().getSource();
        }

        @Override
        public String getFrom() {
            return MsgBadgeManager.getInstance().getFrom();
        }

        @Override
        public String getFromId() {
            return MsgBadgeManager.getInstance().getFromId();
        }

        @Override
        public void clearPending() {
            // Clears the pending source state in MsgBadgeManager, which is what the three getters
            // read.
            MsgBadgeManager.getInstance().clearPending();
        }

        /**
         * No launcher-icon badge is kept.
         */
        @Override
        public int getBadgeCount() {
            return 0;
        }
    }
}
