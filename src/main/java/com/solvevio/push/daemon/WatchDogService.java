/*
 * Each start or bind replaces a periodic job and a repeating wake-up alarm, both with
 * DaemonManager.getInterval() as period, then binds DaemonManager.serviceClass. JOB_ID ties
 * together scheduling in onStartCommand and removal in cancelJobAlarm. Nothing happens until
 * DaemonManager.initialized is true.
 */
package com.solvevio.push.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Keeps the work service alive: every DaemonManager.getInterval() ms a job (JobSchedulerService)
 * and an alarm (WakeUpReceiver) start and bind it again. cancelJobAlarm stops both.
 */
public class WatchDogService extends Service {

    /**
     * Used as both the job id and the PendingIntent request code, so cancelJobAlarm finds exactly
     * what onStartCommand set.
     */
    private static final int JOB_ID = 0x77d;

    /**
     * The same request code and intent yield a matching PendingIntent on every call, so a freshly
     * built one cancels the alarm set earlier.
     */
    private static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, JOB_ID, new Intent(context, WakeUpReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void cancelJobAlarm() {
        // Without DaemonManager.context nothing can be cancelled, so the method returns quietly.
        Context context = DaemonManager.context;
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                scheduler.cancel(JOB_ID);
            }
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent(context));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!DaemonManager.initialized) {
            // Not sticky: the system will not recreate a service that had nothing to do.
            return START_NOT_STICKY;
        }
        long interval = DaemonManager.getInterval();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                // Scheduling under an existing job id replaces that job, so repeated starts keep a
                // single periodic job; the platform raises periods below its minimum.
                scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(this, JobSchedulerService.class))
                        .setPeriodic(interval).build());
            }
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Setting an alarm with a matching PendingIntent replaces the earlier one; the first
            // fire comes one interval from now.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
                    interval, alarmIntent(this));
        }
        DaemonManager.bindKeepAliveService(DaemonManager.serviceClass);
        // Sticky, so the system restarts the service after killing it and the job and alarm get
        // rescheduled.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding runs the same scheduling as a start, and the empty Binder gives the binding
        // client a non-null binder.
        onStartCommand(intent, 0, 0);
        return new Binder();
    }
}
