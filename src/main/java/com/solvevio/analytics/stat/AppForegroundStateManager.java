/*
 * Decides whether the app process is in the foreground and tells listeners of changes, debounced
 * on the main looper. attach and detach re-read the background flag from ProcessDelegate. A change
 * schedules one WHAT_APP_STATE_CHANGE message: immediately when entering the foreground, and 10
 * 000 ms later when leaving it. A further change while that message is still queued cancels it, so
 * a brief trip to the background and back produces no notification. The handler derives start
 * timestamps and the time since the last delivered change, then passes them to each StateListener
 * in listeners.
 */
package com.solvevio.analytics.stat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.process.ProcessDelegate;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**业务无关
 * watch the app life cycle as the whole,it will run background notifier task if app just in the background more than 10s
 */
public class AppForegroundStateManager {
    /**
     * 简单轻量级 监听者设计模式
     */
    public interface StateListener {
        /**
         * timestamp is the wall-clock start of the state being left. duration is the time since
         * the previous delivered change minus 10 000 ms, floored at 0.
         */
        void onStateChanged(AppForegroundState state, long timestamp, long duration);
    }

    public enum AppForegroundState {
        IN_FOREGROUND,
        NOT_IN_FOREGROUND,
    }

    /**
     * The same code is used for both directions, so hasMessages in scheduleNotification detects a
     * pending notification of either kind.
     */
    private static final int WHAT_APP_STATE_CHANGE = 1;

    //视为界面可视不可视的阈值
    private static final long NOTIFICATION_APP_STATE_CHANGE_VALIDATION_DELAY = 10000;

    private Set<StateListener> listeners = new HashSet<>();
    /**
     * elapsedRealtime of the last delivered notification; 0 means none has been delivered yet.
     */
    private long lastStateChangeTime;
    private long foregroundStartTime;
    private long backgroundStartTime;
    /**
     * Starts as NOT_IN_FOREGROUND, so the first attach while the process is in the foreground
     * counts as a change and notifies immediately.
     */
    private AppForegroundState state = AppForegroundState.NOT_IN_FOREGROUND;
    /**
     * Held weakly, so this singleton does not keep a stopped activity reachable.
     */
    private Reference<Activity> activityRef;
    private StateHandler handler = new StateHandler(Looper.getMainLooper());

    /**
     * 单例,静态内部类，解决并发问题
     */
    private static class Holder {
        public static final AppForegroundStateManager instance = new AppForegroundStateManager();
    }

    public static AppForegroundStateManager getInstance() {
        return Holder.instance;
    }

    private AppForegroundStateManager() {

    }

    private class StateHandler extends Handler {
        private StateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case WHAT_APP_STATE_CHANGE:
                    LogcatWriter.verboseWithTag("Stat-ForegroundState" , "App just changed foreground state to: " + state);
                    // On the first delivered message, this makes sinceLastStateChange start at 0.
                    if (lastStateChangeTime == 0) {
                        lastStateChangeTime = SystemClock.elapsedRealtime();
                    }
                    // Example: 25 000 ms since the last change gives 15 000 after the subtraction
                    // below, and 4 000 ms gives 0.
                    long sinceLastStateChange = SystemClock.elapsedRealtime() - lastStateChangeTime;
                    // 当前时间和上次置前台状态和视为可视时间的差距
                    sinceLastStateChange = Math.max(sinceLastStateChange - NOTIFICATION_APP_STATE_CHANGE_VALIDATION_DELAY, 0);
                    //state enter foreground
                    if (state == AppForegroundState.IN_FOREGROUND) {
                        // Foreground start is recorded as now minus the 10 000 ms constant.
                        foregroundStartTime = System.currentTimeMillis() - NOTIFICATION_APP_STATE_CHANGE_VALIDATION_DELAY;
                        // With no earlier background period, the reported timestamp falls back to
                        // the foreground start itself.
                        if (backgroundStartTime == 0) {
                            backgroundStartTime = foregroundStartTime;
                        }
                        notifyListeners(state, backgroundStartTime, sinceLastStateChange);
                    }
                    //state enter background
                    if (state == AppForegroundState.NOT_IN_FOREGROUND) {
                        // Recorded when the delayed message fires, which is about 10 000 ms after
                        // updateState saw the change.
                        backgroundStartTime = System.currentTimeMillis();
                        if (foregroundStartTime == 0) {
                            foregroundStartTime = backgroundStartTime;
                        }
                        notifyListeners(state, foregroundStartTime, sinceLastStateChange);
                    }
                    // Set after the listeners run, so the next notification measures from this
                    // delivery.
                    lastStateChangeTime = SystemClock.elapsedRealtime();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * onActivityStarted 触发
     */
    public void attach(Activity activity) {
        // Only the most recently started activity is held; the previous reference is cleared
        // before it is replaced.
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
        updateState();
    }

    public void detach(Activity activity) {
        // The reference is cleared only when the stopping activity is the one held, so stopping an
        // older activity keeps the newer one. The state is re-evaluated in both cases.
        if (activityRef != null && activity == activityRef.get()) {
            activityRef.clear();
            activityRef = null;
        }
        updateState();
    }

    private void updateState() {
        AppForegroundState lastState = state;
        state = !ProcessDelegate.getInstance().isInBackground()
                ? AppForegroundState.IN_FOREGROUND : AppForegroundState.NOT_IN_FOREGROUND;
        // Repeated attaches while the state is unchanged schedule nothing, so there are no
        // duplicate notifications.
        if (state != lastState) {
            scheduleNotification();
        }
    }

    private void notifyListeners(AppForegroundState newState, long newStateStartTimestamp, long duration) {
        LogcatWriter.infoWithTag("Stat-ForegroundState",  "Notifying subscribers that app just entered state: " + newState);
        // HashSet iteration order is undefined, so listeners cannot rely on being called in
        // registration order.
        for (StateListener listener : listeners) {
            listener.onStateChanged(newState, newStateStartTimestamp, duration);
        }
    }

    private void scheduleNotification() {
        // Example: the app leaves the foreground at t=0, and a message is queued for t=10s. It
        // returns at t=3s, and this branch removes that message without queuing one for the
        // return, so neither change is reported.
        if (handler.hasMessages(WHAT_APP_STATE_CHANGE)) {
            //如果已经存在这个消息，移除
            LogcatWriter.verboseWithTag("Stat-ForegroundState",  "Validation Failed: Throwing out app foreground state change notification");
            handler.removeMessages(WHAT_APP_STATE_CHANGE);
        } else if (state == AppForegroundState.IN_FOREGROUND) {
            //如果是前台，立即处理
            handler.sendEmptyMessage(WHAT_APP_STATE_CHANGE);
        } else {
            //如果是后台 延时处理
            handler.sendEmptyMessageDelayed(WHAT_APP_STATE_CHANGE, NOTIFICATION_APP_STATE_CHANGE_VALIDATION_DELAY);
        }
    }
}
