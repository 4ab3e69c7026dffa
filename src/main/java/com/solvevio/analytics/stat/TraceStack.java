/*
 * Main-thread-only stack of Session objects, one per opened page. push records the activity count
 * of the running top task as the session's index. pop removes the newest session and, when it is
 * in state 2 and the one beneath has an index exactly one lower, adds its duration to that one.
 */
package com.solvevio.analytics.stat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

/**
 * 页面打开与关闭的 LinkedList
 */
public class TraceStack {
    private static TraceStack instance;
    private LinkedList<Session> sessions = new LinkedList<>();

    public static TraceStack getInstance() {
        // Any other thread gets an IllegalThreadStateException; the lazy, unlocked creation below
        // relies on this check.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalThreadStateException();
        }
        if (instance == null) {
            instance = new TraceStack();
        }
        return instance;
    }

    public Session push(Context context) {
        // Returns -1 when no task information is available.
        int index = countActivities(context);
        Session session = new Session(index);
        session.setSource(context.getClass().getSimpleName());
        // 同一线程操作，不考虑并发
        sessions.addLast(session);
        return session;
    }

    public void pop() {
        if (sessions.isEmpty()) {
            return;
        }
        Session session = sessions.removeLast();
        if (session.getState() == 2 && !sessions.isEmpty()) {
            Session current = sessions.getLast();
            // Example: a closing index of 3 over an index of 2 is folded in. A gap, as with 4 over
            // 2, or an index of -1 is not.
            if (current.getIndex() == session.getIndex() - 1) {
                // 回退到上个页面，累加时长
                current.addDuration(session.getDuration());
            }
        }
    }

    private int countActivities(Context context) {
        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the top task; its numActivities becomes the page's depth.
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(1);
        if (taskInfos != null && !taskInfos.isEmpty()) {
            ActivityManager.RunningTaskInfo taskInfo = taskInfos.get(0);
            return taskInfo.numActivities;
        }
        return -1;
    }
}
