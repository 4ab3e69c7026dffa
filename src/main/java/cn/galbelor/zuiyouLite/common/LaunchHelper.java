/*
 * Drops the action when either argument is null or the activity is finishing; otherwise runs it at
 * once on the calling thread.
 */
package cn.galbelor.zuiyouLite.common;

import android.app.Activity;

/**
 * Runs the launcher's navigation. Start-up work has been done in AppController.onCreate by the time
 * an activity runs, so the action runs at once, unless the activity is already finishing.
 */
public final class LaunchHelper {

    private LaunchHelper() {
    }

    public static void runWhenReady(Activity activity, Runnable action) {
        if (activity == null || activity.isFinishing() || action == null) {
            return;
        }
        action.run();
    }
}
