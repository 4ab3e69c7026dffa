/*
 * A process-wide singleton that reports whether the app is in the background and passes foreground
 * or background changes to registered listeners. isInBackground asks the ActivityManager through
 * isBackgroundProcess and, when the answer is background, logs up to three running tasks. Callers
 * pass the new state and three identifiers to notifyStateChanged, which forwards them unchanged to
 * every non-null listener in registration order. The listener list has no synchronization.
 */
package com.solvevio.process;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.galbelor.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ProcessDelegate {
    /**
     * Created lazily on the first getInstance call.
     */
    private static ProcessDelegate instance;
    /**
     * Keeps registration order, and addListener refuses the same instance twice.
     */
    private ArrayList<ProcessListener> listeners = new ArrayList<>();

    public interface ProcessListener {
        void onForeground(long grayVersion, long appid,
                          long channelId);

        void onBackground(long grayVersion, long appid,
                          long channelId);
    }

    public static ProcessDelegate getInstance() {
        if (instance == null) {
            synchronized (ProcessDelegate.class) {
                // The outer check avoids taking the lock once the instance exists. This inner
                // check stops two threads that both saw null from each creating an instance.
                if (instance == null) {
                    instance = new ProcessDelegate();
                }
            }
        }
        return instance;
    }

    private ProcessDelegate() {
    }

    public boolean isInBackground() {
        boolean inBackground = isBackgroundProcess();
        if (inBackground) {
            ActivityManager am = (ActivityManager) BaseApplication.getAppContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most three tasks. A null manager or an empty list skips the logging, and
            // the result returned stays unchanged.
            List<ActivityManager.RunningTaskInfo> tasks = am != null ? am.getRunningTasks(
                    3) : null;
            if (tasks != null && !tasks.isEmpty()) {
                for (int i = 0; i < tasks.size(); i++) {
                    ActivityManager.RunningTaskInfo info = tasks.get(i);
                    ComponentName top = info.topActivity;
                    ComponentName base = info.baseActivity;
                    int running = info.numRunning;
                    Log.i("ProcessDelegate", "task:" + i + " numActivities:" + info.numActivities + "  numRunning:" + running);
                    if (top != null) {
                        Log.d("ProcessDelegate", "top:" + top.getPackageName() + "/" + top.getClassName());
                    }
                    if (base != null) {
                        Log.d("ProcessDelegate", "base:" + base.getPackageName() + "/" + base.getClassName());
                    }
                }
            }
        }
        return inBackground;
    }

    private static int cachedImportance = -1;

    /**
     * Returns false when the ActivityManager is unavailable. Otherwise it returns true unless it
     * finds evidence that the app is in the foreground.
     */
    private static boolean isBackgroundProcess() {
        ActivityManager am = (ActivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Above API 21, the running process list is checked for importance. At API 21 and below,
        // the top activity of the front task is compared with this app's package.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null && !processes.isEmpty()) {
                // any foreground process means the app is not in the background
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return false;
                    }
                }
            }
        } else {
            final List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
                final ComponentName componentName = runningTaskInfo.get(0).topActivity;
                if (componentName != null) {
                    // For example, another app's activity on top gives true, while this app's own
                    // package gives false.
                    return !componentName.getPackageName().equals(BaseApplication.getAppContext().getPackageName());
                }
            }
        }
        // Reached when no foreground process or top activity was found, including when the lists
        // are null or empty.
        return true;
    }

    public void addListener(ProcessListener l) {
        // Compares by identity, so adding the same object again is ignored, while an equal but
        // distinct object is still added.
        for (ProcessListener lis : listeners) {
            if (lis == l) {
                return;
            }
        }
        listeners.add(l);
    }

    public void notifyStateChanged(boolean isForground, long grayVersion, long appid,
                                   long channelId) {
        // Null entries are skipped. isForground decides which of the two callbacks each listener
        // receives.
        for (ProcessListener l : listeners) {
            if (l != null) {
                if (isForground) {
                    l.onForeground(grayVersion, appid, channelId);
                } else {
                    l.onBackground(grayVersion, appid, channelId);
                }
            }
        }
    }
}
