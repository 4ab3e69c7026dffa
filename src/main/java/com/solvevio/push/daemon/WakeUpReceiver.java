/*
 * Receivers that rebind the configured work service once DaemonManager is initialized; the outer
 * one also handles the cancel-job-alarm action.
 */
package com.solvevio.push.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The cancel action is checked before the init check, so it is handled even before
        // DaemonManager.init and never triggers a rebind.
        if (intent != null && "cn.galbelor.tieba.CANCEL_JOB_ALARM_SUB".equals(intent.getAction())) {
            WatchDogService.cancelJobAlarm();
            return;
        }

        if (!DaemonManager.initialized) return;

        DaemonManager.bindKeepAliveService(DaemonManager.serviceClass);
    }

    /**
     * Same rebind as the outer receiver, without the cancel-action branch.
     */
    public static class WakeUpAutoStartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!DaemonManager.initialized) return;

            DaemonManager.bindKeepAliveService(DaemonManager.serviceClass);
        }
    }
}
