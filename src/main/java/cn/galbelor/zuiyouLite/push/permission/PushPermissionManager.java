/*
 * Decides whether to prompt the user to turn on system notifications, keeping open and miss
 * counters for each prompt type in the push-permission preferences. checkNotificationPermission is
 * the entry point: once per calendar day it first adds one to every type's miss counter. Then,
 * only while notifications are off, it asks shouldShowDialog whether this type's miss count has
 * passed its limit while its open count is still below its cap; message-suspend has extra flags on
 * top of this. A chosen global or publish prompt opens a PushNotifyPermissionDialog, at most once
 * per 24 hours across both, while message-suspend only stores a flag. Seeing notifications go from
 * on to off resets the counters.
 */
package cn.galbelor.zuiyouLite.push.permission;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.resource.StringRes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushPermissionManager implements PushNotifyPermissionDialog.PermissionListener {

    /**
     * Prompt types accepted by checkNotificationPermission; each one selects its own counter keys
     * and limits.
     */
    private static final int PUSH_DIALOG_TYPE_GLOBAL = 1;
    private static final int PUSH_DIALOG_TYPE_PUBLISH = 2;
    private static final int PUSH_DIALOG_TYPE_MESSAGE_SUSPEND = 3;

    /**
     * Last seen notification state, true when enabled; a change from true to disabled triggers
     * resetDialogState.
     */
    private static final String PUSH_OPEN_NOTIFICATION_KEY = "push_notification_open";
    private static final String KEY_GLOBAL_DIALOG_FIRST_OPEN = "global_dialog_first_open";
    private static final String KEY_MESSAGE_SUSPEND_FIRST_OPEN = "message_suspend_first_open";
    private static final String KEY_MESSAGE_SUSPEND_CLOSE = "message_suspend_close";
    /**
     * Prefix for a per-day flag; dailyKey appends the date, so the flag reads as its default true
     * again on each new day.
     */
    private static final String PERMISSION_FIRST_LAUNCH = "permmisson_is_first_comming_today";
    /**
     * Stored in the common preferences, not the push-permission ones, so resetDialogState leaves
     * the 24-hour gate untouched.
     */
    private static final String KEY_DISPLAY_TIME = "key_dialog_display_time";

    private static final String KEY_GLOBAL_DIALOG_OPEN_TIMES = "global_dialog_open_times";
    private static final String KEY_PUBLISH_DIALOG_OPEN_TIMES = "publish_dialog_open_times";
    private static final String KEY_MESSAGE_SUSPEND_OPEN_TIMES = "message_suspend_open_times";

    private static final String KEY_GLOBAL_DIALOG_MISS_TIMES = "global_dialog_miss_times";
    private static final String KEY_PUBLISH_DIALOG_MISS_TIMES = "publish_dialog_miss_times";
    private static final String KEY_MESSAGE_SUSPEND_MISS_TIMES = "message_suspend_miss_times";

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    private static PushPermissionManager instance;

    /**
     * Fixed limits for publish and message-suspend; the global type reads its limits from app
     * config instead.
     */
    private static int publishMaxOpenTimes = 3;
    private static int publishMissLimit = 3;

    private static int messageSuspendMaxOpenTimes = 5;
    private static int messageSuspendMissLimit = 5;

    public static PushPermissionManager getInstance() {
        if (instance == null) {
            instance = new PushPermissionManager();
        }
        return instance;
    }

    /**
     * Returns true when notifications are enabled or no prompt is due, and false when a prompt was
     * chosen, even if showPermissionDialog then skips it because of the 24-hour gate.
     */
    public boolean checkNotificationPermission(Context context, int dialogType) {
        // Runs before the permission check, so the daily miss increments happen even while
        // notifications are on.
        onDailyFirstVisit();

        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // 清理状态
            if (AppStore.getPushPermissionPrefs().getBoolean(PUSH_OPEN_NOTIFICATION_KEY, false)) {
                resetDialogState();
            }

            // Because false is stored here, the reset above runs only on the first check after
            // notifications are switched off, not on every check.
            AppStore.getPushPermissionPrefs().edit().putBoolean(PUSH_OPEN_NOTIFICATION_KEY, false).apply();

            return promptForType(context, dialogType);
        }
        AppStore.getPushPermissionPrefs().edit().putBoolean(PUSH_OPEN_NOTIFICATION_KEY, true).apply();

        return true;
    }

    /**
     * Read-then-write of the stored count; onDailyFirstVisit calls it once per type per day, so
     * the count equals the number of days seen since it was last zeroed.
     */
    private void incrementMissTimes(int dialogType) {
        int missTimes = AppStore.getPushPermissionPrefs().getInt(getMissTimesKey(dialogType), 0);
        AppStore.getPushPermissionPrefs().edit().putInt(getMissTimesKey(dialogType), missTimes + 1).apply();
    }

    /**
     * Called just before a prompt is issued. It always zeroes the miss count, but skips the
     * open-count increment for the first global prompt and while the message-suspend flag is
     * already false.
     */
    private void onDialogShown(int dialogType) {
        AppStore.getPushPermissionPrefs().edit().putInt(getMissTimesKey(dialogType), 0).apply();

        if (dialogType == PUSH_DIALOG_TYPE_GLOBAL) {

            // The first global prompt only clears this flag, which also makes getMissLimit switch
            // from the first-days config value to the interval-days one.
            boolean firstOpen = AppStore.getPushPermissionPrefs().getBoolean(KEY_GLOBAL_DIALOG_FIRST_OPEN, true);

            if (firstOpen) {
                AppStore.getPushPermissionPrefs().edit().putBoolean(KEY_GLOBAL_DIALOG_FIRST_OPEN, false).apply();
                return;
            }
        } else if (dialogType == PUSH_DIALOG_TYPE_MESSAGE_SUSPEND) {
            // promptForType clears this flag only after this method runs, so the first
            // message-suspend prompt is counted and later ones are not until resetDialogState
            // restores true.
            boolean dialogClose = AppStore.getPushPermissionPrefs().getBoolean(KEY_MESSAGE_SUSPEND_CLOSE, true);

            if (!dialogClose) {
                return;
            }
        }

        int openTimes = AppStore.getPushPermissionPrefs().getInt(getOpenTimesKey(dialogType), 0);
        AppStore.getPushPermissionPrefs().edit().putInt(getOpenTimesKey(dialogType), openTimes + 1).apply();
    }

    private boolean shouldShowDialog(Context context, int dialogType) {

        // Message-suspend is due on its very first check, and again on every check while its close
        // flag is false; only resetDialogState sets that flag back to true.
        if (dialogType == PUSH_DIALOG_TYPE_MESSAGE_SUSPEND) {

            boolean dialogFirst = AppStore.getPushPermissionPrefs().getBoolean(KEY_MESSAGE_SUSPEND_FIRST_OPEN, true);

            if (dialogFirst) {
                AppStore.getPushPermissionPrefs().edit().putBoolean(KEY_MESSAGE_SUSPEND_FIRST_OPEN, false).apply();
                return true;
            }

            boolean dialogClose = AppStore.getPushPermissionPrefs().getBoolean(KEY_MESSAGE_SUSPEND_CLOSE, true);

            if (!dialogClose) {
                return true;
            }
        }

        // Example for publish (limit 3, cap 3): after a prompt the miss count is 0. The next four
        // daily increments raise it to 4, and 4 > 3 makes the prompt due, provided fewer than 3
        // prompts have been counted.
        return !isOpenLimitReached(dialogType) && isMissLimitReached(dialogType);
    }

    private boolean isMissLimitReached(int dialogType) {
        int missCount = AppStore.getPushPermissionPrefs().getInt(getMissTimesKey(dialogType), 0);
        // Strictly greater, so the count must exceed the limit; with a limit of 0, a single daily
        // increment is enough.
        return missCount > getMissLimit(dialogType);
    }

    private boolean isOpenLimitReached(int dialogType) {
        int openTimes = AppStore.getPushPermissionPrefs().getInt(getOpenTimesKey(dialogType), 0);
        // If reading the global config fails, the cap is 0, so 0 >= 0 holds and the global prompt
        // is never due.
        return openTimes >= getMaxOpenTimes(dialogType);
    }

    /**
     * Appends the current date as yyyyMMdd in the default time zone, giving one preference key per
     * calendar day.
     */
    private String dailyKey(String keyPres) {
        Date date = new Date(System.currentTimeMillis());
        return keyPres + dateFormat.format(date);
    }

    private boolean promptForType(Context context, int dialogType) {
        boolean shouldShowDialog = shouldShowDialog(context, dialogType);

        if (!shouldShowDialog) {
            return true;
        }

        // Counters are updated before the switch; this order matters for message-suspend, because
        // onDialogShown reads the flag that the switch then clears.
        onDialogShown(dialogType);

        switch (dialogType) {
            case PUSH_DIALOG_TYPE_GLOBAL:
                showPermissionDialog(context, StringRes.getString3(R.string.pushnotificationpermission_1001), StringRes.getString3(R.string.pushnotificationpermission_1002));
                break;

            case PUSH_DIALOG_TYPE_PUBLISH:
                showPermissionDialog(context, StringRes.getString3(R.string.common_str_1056), StringRes.getString3(R.string.common_str_1010));
                break;
            case PUSH_DIALOG_TYPE_MESSAGE_SUSPEND:
                // No dialog is shown for this type; only the flag is stored, and the false return
                // tells the caller that a prompt is due.
                AppStore.getPushPermissionPrefs().edit().putBoolean(KEY_MESSAGE_SUSPEND_CLOSE, false).apply();
                break;
        }

        return false;
    }

    private void showPermissionDialog(Context context, String title, String desc) {
        long time = System.currentTimeMillis();

        long lastTime = AppStore.getCommonPrefs().getLong(KEY_DISPLAY_TIME, 0);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, and lastTime 0 means never shown. The timestamp is
        // shared by global and publish prompts, so showing one blocks the other for a full day.
        if (lastTime == 0 || (time - lastTime) >= 24 * 60 * 60 * 1000) {
            AppStore.getCommonPrefs().edit().putLong(KEY_DISPLAY_TIME, time).apply();

            // The manager passes itself as the listener, so the dialog's actions come back to
            // openNotificationSettings and onDialogDismissed.
            PushNotifyPermissionDialog listenerDialog = new PushNotifyPermissionDialog(context, this);
            listenerDialog.setTitleText(title);
            listenerDialog.setDescText(desc);
            listenerDialog.show();
        }
    }

    @Override
    public void openNotificationSettings() {
        // Uses the application context rather than the context the dialog was shown with.
        ActivityUtil.openNotificationSettings(BaseApplication.getAppContext());
    }

    @Override
    public void onDialogDismissed() {
    }

    /**
     * Zeroes every type's open and miss counts and sets both message-suspend flags back to true;
     * the global first-open flag and the display timestamp are kept.
     */
    private void resetDialogState() {
        AppStore.getPushPermissionPrefs().edit()
                .putInt(getOpenTimesKey(PUSH_DIALOG_TYPE_GLOBAL), 0)
                .putInt(getOpenTimesKey(PUSH_DIALOG_TYPE_PUBLISH), 0)
                .putInt(getOpenTimesKey(PUSH_DIALOG_TYPE_MESSAGE_SUSPEND), 0)
                .putInt(getMissTimesKey(PUSH_DIALOG_TYPE_GLOBAL), 0)
                .putInt(getMissTimesKey(PUSH_DIALOG_TYPE_PUBLISH), 0)
                .putInt(getMissTimesKey(PUSH_DIALOG_TYPE_MESSAGE_SUSPEND), 0)
                .putBoolean(KEY_MESSAGE_SUSPEND_FIRST_OPEN, true)
                .putBoolean(KEY_MESSAGE_SUSPEND_CLOSE, true)
                .apply();
    }

    /**
     * 每天累加弹框未命中次数
     */
    public void onDailyFirstVisit() {
        // Reads as true for a date not seen yet, so the block runs on the first call of each day
        // and the flag is then stored as false.
        boolean isFirst = AppStore.getPushPermissionPrefs().getBoolean(dailyKey(PERMISSION_FIRST_LAUNCH), true);

        if (isFirst) {
            // 累加全局、发布和冒泡弹框未命中次数

            incrementMissTimes(PUSH_DIALOG_TYPE_PUBLISH);
            incrementMissTimes(PUSH_DIALOG_TYPE_GLOBAL);
            incrementMissTimes(PUSH_DIALOG_TYPE_MESSAGE_SUSPEND);

            AppStore.getPushPermissionPrefs().edit().putBoolean(dailyKey(PERMISSION_FIRST_LAUNCH), false).apply();
        }
    }

    public int getMissLimit(int dialogType) {
        int missTimesLimit = 0;


        switch (dialogType) {
            case PUSH_DIALOG_TYPE_GLOBAL:

                // Any exception while reading the config chain falls back to a limit of 0.
                try {

                    boolean firstOpen = AppStore.getPushPermissionPrefs().getBoolean(KEY_GLOBAL_DIALOG_FIRST_OPEN, true);


                    if (firstOpen) {
                        missTimesLimit = AppStore.getConfigManager().appConfig.config.pushGlobalDialogFirstDays;
                    } else {
                        missTimesLimit = AppStore.getConfigManager().appConfig.config.pushGlobalDialogIntervalDays;
                    }


                } catch (Exception e) {
                    missTimesLimit = 0;
                }

                break;

            case PUSH_DIALOG_TYPE_MESSAGE_SUSPEND:
                missTimesLimit = messageSuspendMissLimit;

                break;

            case PUSH_DIALOG_TYPE_PUBLISH:
            // Types outside the three constants fall through to the publish values here and in
            // getMaxOpenTimes.
            default:
                missTimesLimit = publishMissLimit;
                break;
        }


        return missTimesLimit;
    }

    public int getMaxOpenTimes(int dialogType) {

        int maxOpenTimesLimit = 0;
        switch (dialogType) {
            case PUSH_DIALOG_TYPE_GLOBAL:
                try {
                    maxOpenTimesLimit = AppStore.getConfigManager().appConfig.config.pushGlobalDialogMaxTimes;
                } catch (Exception e) {
                    maxOpenTimesLimit = 0;
                }

                break;
            case PUSH_DIALOG_TYPE_MESSAGE_SUSPEND:
                maxOpenTimesLimit = messageSuspendMaxOpenTimes;
                break;
            case PUSH_DIALOG_TYPE_PUBLISH:
            default:
                maxOpenTimesLimit = publishMaxOpenTimes;
                break;
        }

        return maxOpenTimesLimit;
    }

    public String getOpenTimesKey(int dialogType) {
        switch (dialogType) {
            case PUSH_DIALOG_TYPE_GLOBAL:
                return KEY_GLOBAL_DIALOG_OPEN_TIMES;
            case PUSH_DIALOG_TYPE_PUBLISH:
                return KEY_PUBLISH_DIALOG_OPEN_TIMES;
            case PUSH_DIALOG_TYPE_MESSAGE_SUSPEND:
                return KEY_MESSAGE_SUSPEND_OPEN_TIMES;
        }

        return "";
    }

    public String getMissTimesKey(int dialogType) {
        switch (dialogType) {
            case PUSH_DIALOG_TYPE_GLOBAL:
                return KEY_GLOBAL_DIALOG_MISS_TIMES;
            case PUSH_DIALOG_TYPE_PUBLISH:
                return KEY_PUBLISH_DIALOG_MISS_TIMES;
            case PUSH_DIALOG_TYPE_MESSAGE_SUSPEND:
                return KEY_MESSAGE_SUSPEND_MISS_TIMES;
        }

        return "";
    }
}
