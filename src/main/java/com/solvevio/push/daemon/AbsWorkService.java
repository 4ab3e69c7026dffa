/*
 * Base for the keep-alive work service. Every start command and every bind goes through
 * handleStartCommand, which binds WatchDogService through DaemonManager and then lets the subclass
 * hooks decide between a restart path and a default path. The first call on each instance goes
 * foreground with an empty notification on API N and below, starts WorkNotificationService on API
 * 18 and up, and enables the WatchDogService component. Task removal and destruction both call
 * startWork and rebind the configured service and WatchDogService. Start commands return
 * START_STICKY.
 */
package com.solvevio.push.daemon;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

public abstract class AbsWorkService extends Service {

    /**
     * Per instance, so a recreated service runs the first-start block again.
     */
    protected boolean firstStart = true;

    /**
     * Sends a local broadcast with a fixed action; does nothing before DaemonManager.init.
     */
    public static void cancelJobAlarm() {

        if (!DaemonManager.initialized) return;

        LocalBroadcastManager.getInstance(DaemonManager.context).sendBroadcast(new Intent("cn.galbelor.tieba.CANCEL_JOB_ALARM_SUB"));
    }

    private static void startForegroundCompat(Service service, int notificationId,
                                              Notification notification) {
        // Foreground is requested only on API N and below; failures are printed and ignored.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {

            try {
                service.startForeground(notificationId, notification);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Called only after isStartRequested returned false, yet it asks again; performFallback runs
     * unless isStartRequested or isStartHandled now returns true.
     */
    void handleDefaultStart(Intent intent, int flags, int startId) {
        Boolean started = isStartRequested(intent, flags, startId);
        if (started != null && started) return;

        Boolean handled = isStartHandled(intent, flags, startId);
        if (handled != null && handled) return;

        performFallback(intent, flags, startId);
    }

    /**
     * The subclass's performStart runs before the cancel broadcast.
     */
    void handleRestart(Intent intent, int flags, int startId) {
        performStart(intent, flags, startId);
        cancelJobAlarm();
    }

    protected int handleStartCommand(Intent intent, int flags, int startId) {
        DaemonManager.bindKeepAliveService(WatchDogService.class);

        Boolean started = isStartRequested(intent, flags, startId);
        // A null answer skips both paths, and only the first-start block and START_STICKY still
        // apply.
        if (started != null) {
            if (started) handleRestart(intent, flags, startId);
            else handleDefaultStart(intent, flags, startId);
        }

        if (firstStart) {
            firstStart = false;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {

                // Uses notification id 1, the same id WorkNotificationService uses.
                startForegroundCompat(this, 1, new Notification());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    DaemonManager.startServiceSafely(new Intent(getApplication(), WorkNotificationService.class));
                }
            }

            // DONT_KILL_APP changes the WatchDogService component state without stopping the app's
            // process.
            getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(),
                            WatchDogService.class.getName()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

        return START_STICKY;
    }

    /**
     * startWork runs even before init, but rebinding needs DaemonManager to be initialized.
     */
    protected void handleTaskRemoved(Intent intent) {
        startWork(intent);

        if (!DaemonManager.initialized) return;

        DaemonManager.bindKeepAliveService(DaemonManager.serviceClass);
        DaemonManager.bindKeepAliveService(WatchDogService.class);
    }

    /**
     * onBind always passes null for the Void argument.
     */
    public abstract IBinder createBinder(Intent intent, Void volume);

    public abstract Boolean isStartRequested(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent);

    public abstract void performFallback(Intent intent, int flags, int startId);

    public abstract void performStart(Intent intent, int flags, int startId);

    public abstract Boolean isStartHandled(Intent intent, int flags, int startId);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handleStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding runs the start logic with flags and startId set to 0.
        handleStartCommand(intent, 0, 0);
        return createBinder(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        handleTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // onDestroy passes a null intent, so startWork must accept null.
        handleTaskRemoved(null);
    }

    /**
     * Calls startForeground with id 1 on API N and below, stops itself at once and returns
     * START_STICKY.
     */
    public static class WorkNotificationService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForegroundCompat(this, 1, new Notification());
            stopSelf();
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
