/*
 * Activity lifecycle callbacks that turn switches between foreground and background into "appuse"
 * session records. Activities whose exact class equals activityClass are ignored. For the others,
 * start and stop feed AppForegroundStateManager, and resume, pause and destroy are forwarded to
 * the tracker. The static firstLaunch flag pairs the transitions. The first resume after launch or
 * after a switch calls reportBackground, which closes a background period. A stop while the
 * process is in the background or the screen is off calls reportForeground, which closes a
 * foreground period. The two methods share static wall-clock and monotonic timestamps: each
 * records its own start and consumes the other's.
 */
package com.solvevio.analytics.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.galbelor.base.BaseApplication;

import com.solvevio.analytics.Analytics;
import com.solvevio.analytics.AnalyticListener;
import com.solvevio.analytics.reportapi.StatInfo;
import com.solvevio.process.ProcessDelegate;

import java.util.HashMap;

/**
 * 自动上报前后台切换
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * True means the next resume must emit the background record. It is static, so all instances
     * share it.
     */
    private static boolean firstLaunch = true;
    /**
     * Wall-clock milliseconds for the record's st and et fields; 0 means unset.
     */
    private static long foregroundWallTime;
    private static long backgroundWallTime;
    /**
     * Holds System.nanoTime converted to milliseconds. Durations come from these values, so
     * wall-clock changes do not affect them.
     */
    private static long foregroundNanos;
    private static long backgroundNanos;

    private AnalyticListener tracker;
    private Class<?> activityClass;
    private PageTrace pageTrace;

    public ForegroundCallbacks(AnalyticListener traker, Class<? extends Activity> activityCls
            , PageTrace pageTrace) {
        this.tracker = traker;
        this.activityClass = activityCls;
        this.pageTrace = pageTrace;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Exact class comparison, so subclasses of activityClass are still tracked.
        if (activity.getClass() != activityClass) {
            AppForegroundStateManager.getInstance().attach(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.getClass() != activityClass) {
            Log.i("Stat-AppForeground", activity.getClass().getSimpleName() + " Resumed");
            // Only the first resumed activity after launch or after a switch reports. Later page
            // changes inside the app do not.
            if (firstLaunch) {
                firstLaunch = false;
                reportBackground(tracker);
            }
            if (tracker != null) {
                tracker.onPageEnter(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity.getClass() != activityClass) {
            Log.i("Stat-AppForeground", activity.getClass().getSimpleName() + " Paused");
            if (tracker != null) {
                tracker.onPageExit(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.getClass() != activityClass) {
            Log.i("Stat-AppForeground", activity.getClass().getSimpleName() + " Stopped");
            // A false flag means a resume has already reported, so this stop may be the end of a
            // visible period.
            if (!firstLaunch) {
                boolean isInBackground = ProcessDelegate.getInstance().isInBackground();
                boolean screenOff = isScreenOff(BaseApplication.getAppContext());

                // A screen turned off also counts, so locking the device while the app is visible
                // closes the foreground period even when the process is not in the background.
                if (isInBackground || screenOff) {
                    // Re-armed so that the next resume emits the background record.
                    firstLaunch = true;
                    reportForeground(tracker);
                    // Receives !isInBackground, which is true when only the screen went off.
                    this.tracker.setAppForeground(!isInBackground);
                }
            }
            // Runs for every tracked stop, whichever branch was taken above.
            AppForegroundStateManager.getInstance().detach(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getClass() != activityClass && tracker != null) {
            tracker.onPageDestroy(activity);
        }
    }

    private void reportBackground(AnalyticListener tracker) {
        // The foreground start is recorded before the early return below, so the next
        // reportForeground still has a start point.
        foregroundWallTime = System.currentTimeMillis();
        foregroundNanos = System.nanoTime() / (1000*1000);
        StatInfo info = tracker.getPageSession();

        // Without an earlier background period and without a source, nothing is reported.
        if (backgroundWallTime <= 0 || backgroundNanos <= 0) {
            if (info.getSource() == null) {
                return;
            }
        }

        long stTime = backgroundWallTime;
        long etTime = foregroundWallTime;
        // Example: background began at 100 000 ms monotonic and the resume happens at 160 000 ms,
        // giving 60 000 ms. When backgroundNanos is 0, st and et are both now and the duration is
        // 0, which report labels "cold".
        long backgroundDur = foregroundNanos - backgroundNanos;
        // 后台停留时长
        if (backgroundNanos == 0) {
            stTime = System.currentTimeMillis();
            etTime = stTime;
            backgroundDur = 0;
        }
        // 通知进程状态切换
        ProcessDelegate.getInstance().notifyStateChanged(true, backgroundDur, stTime, etTime);

        report("background", stTime, etTime, backgroundDur, info);
        // Cleared so that a later resume without an intervening stop takes the cold path.
        backgroundWallTime = 0;
        backgroundNanos = 0;
        Log.i("Stat-AppForeground", "report background state action");
    }

    private void reportForeground(AnalyticListener tracker) {
        // The background start is recorded before the early return below, so the next resume
        // always has a start to measure from.
        backgroundWallTime = System.currentTimeMillis();
        backgroundNanos = System.nanoTime() / (1000*1000);

        if (foregroundWallTime <= 0 || foregroundNanos <= 0) {
            // 没有数据，直接返回
            return;
        }

        // Measures the foreground period just ended: a resume at 50 000 ms and a stop at 80 000 ms
        // give 30 000.
        long backgroundDur = backgroundNanos - foregroundNanos;
        long stTime = foregroundWallTime;
        long etTime = backgroundWallTime;

        StatInfo info = tracker.getPageSession();
        // 通知进程状态切换
        ProcessDelegate.getInstance().notifyStateChanged(false, backgroundDur, stTime, etTime);

        report("foreground", stTime, etTime, backgroundDur, info);
        // 清空timestamp
        foregroundWallTime = 0;
        // Cleared so that a second stop without a resume returns early instead of reporting again.
        foregroundNanos = 0;
        Log.i("Stat-AppForeground", "report foreground state action");
    }

    private void report(String action, long stTime, long etTime, long dur, StatInfo info) {
        Context context = BaseApplication.getAppContext();
        // 1 when notifications are enabled for the app, otherwise 0.
        int pushSet = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
        // 角标数量
        int badge = info.getBadgeCount();

        HashMap<String, Object> extras = new HashMap<>();
        extras.put("st", stTime);
        extras.put("et", etTime);
        // A negative duration is omitted rather than sent.
        if (dur >= 0) {
            extras.put("dur", dur);
        }
        String from = info.getFrom();
        // Empty values and the literal text "null" in any case are left out.
        if (!TextUtils.isEmpty(from) && !"null".equalsIgnoreCase(from)) {
            extras.put("from", from);
        }
        String fromId = info.getFromId();
        if (!TextUtils.isEmpty(fromId) && !"null".equalsIgnoreCase(fromId)) {
            extras.put("from_id", fromId);
        }
        extras.put("pushset", pushSet);
        // st equals et only on the cold path of reportBackground (or within the same millisecond),
        // so that path is labelled "cold" and others "hot".
        extras.put("use_mod", stTime == etTime ? "cold" : "hot");
        // A badge count of 0 is left out of the extras.
        if (badge != 0) {
            extras.put("badge", badge);
        }

        PageTrace.Builder builder = pageTrace.builder(context)
                .setAction(action)
                .setOtype("appuse");

        String source = info.getSource();
        // clearPending is called after the source is read and before the record is sent.
        info.clearPending();
        if (!TextUtils.isEmpty(source) && !"null".equalsIgnoreCase(source)) {
            builder.setStatSource(source);
        }

        Analytics.trackSession(builder.setStatSource(source).setExtraData(extras).build());

    }

    /**
     * Uses isInteractive from KITKAT_WATCH onwards and isScreenOn before that. Without a
     * PowerManager, the screen is treated as on.
     */
    private static boolean isScreenOff(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                return !pm.isInteractive();
            }
            return !pm.isScreenOn();
        }
        return false;
    }
}
