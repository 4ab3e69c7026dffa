/*
 * Shows three push-notification switches and a local contact-sync switch. Each switch is kept in
 * the common shared preferences, and push changes are also sent to the server through UserApi. On
 * creation the switches get click listeners; then the server's current push settings are fetched,
 * written to preferences and copied back onto the switches. Each resume compares the system
 * notification permission with the value seen on the previous resume and, when it has flipped,
 * sets all three push options to match, both locally and on the server. Turning a push switch on
 * while system notifications are off opens a permission dialog instead of saving.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.BindView;

import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.user.SettingJson;
import cn.galbelor.zuiyouLite.api.user.UserApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.push.permission.PushNotifyPermissionDialog;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;
import cn.galbelor.zuiyouLite.widget.toolbar.CommonNavBar;

import org.json.JSONObject;

import rx.Observer;

public class SettingPushActivity extends BaseActivity {

    @BindView(R.id.nav_bar)
    CommonNavBar navBar;

    @BindView(R.id.recommend)
    SwitchSettingItem mRecommend;

    @BindView(R.id.review)
    SwitchSettingItem mReview;

    @BindView(R.id.message)
    SwitchSettingItem mMessage;

    @BindView(R.id.sync_contact)
    SwitchSettingItem mSyncContact;

    /**
     * These are the inner switches taken from the bound SwitchSettingItem rows in initView. They
     * must be set before bindSwitch or restoreSwitches uses them.
     */
    private SwitchCompat recommendSwitch;
    private SwitchCompat reviewSwitch;
    private SwitchCompat messageSwitch;
    private SwitchCompat syncContactSwitch;

    /**
     * Built on the first showPermissionDialog call and reused for every later call.
     */
    private PushNotifyPermissionDialog permissionDialog;
    /**
     * False until the first onResume finishes, so that resume only records the permission state
     * and syncs nothing.
     */
    private boolean hasResumed;
    private UserApi userApi = new UserApi();

    /**
     * Permission state seen on the previous onResume; a change from it triggers the bulk update
     * there.
     */
    private boolean lastNotifyEnabled = false;

    /**
     * Plain explicit intent with no extras; the screen reads what it needs from preferences and
     * the server.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingPushActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.activity_setting_push);

        recommendSwitch = mRecommend.getSwitch();
        reviewSwitch = mReview.getSwitch();
        messageSwitch = mMessage.getSwitch();
        syncContactSwitch = mSyncContact.getSwitch();

        // bindSwitch takes the API key second and the preference key third. Here "good" is sent to
        // the server while "pref_recommend_notification" is stored.
        bindSwitch(recommendSwitch, "good", "pref_recommend_notification");
        bindSwitch(reviewSwitch, "review", "pref_review_notificatioin");
        bindSwitch(messageSwitch, "msg", "pref_chat_notification");
        initSyncContact();

        // The map step runs on the io thread, so the preferences are written there. Only onNext,
        // which redraws the switches, runs on the main thread.
        userApi.getSettingPush()
                .map(settings -> saveNotifySettings(settings))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onSaved((Boolean) o);
                    }

                    // saveNotifySettings always yields true, so a delivered item only means the
                    // preferences were written; the switches are then reloaded from them.
                    public void onSaved(Boolean r) {
                        restoreSwitches();
                    }
                });
    }

    /**
     * A server value of 1 maps to true and any other number to false; for example good=1,
     * review=0, msg=2 stores true, false, false. apply() updates the in-memory preferences at
     * once, so restoreSwitches sees the new values before the disk write ends.
     */
    private static Boolean saveNotifySettings(SettingJson settings) {

        AppStore.getCommonPrefs()
                .edit()
                .putBoolean("pref_recommend_notification", settings.good == 1)
                .putBoolean("pref_review_notificatioin", settings.review == 1)
                .putBoolean("pref_chat_notification", settings.msg == 1)
                .apply();

        return true;
    }

    /**
     * Missing keys default to true, so before any save or server reply all three switches show on.
     * These keys must match, spelling included, the ones written in saveNotifySettings,
     * onSwitchClicked and onResume.
     */
    private void restoreSwitches() {

        SharedPreferences shared = AppStore.getCommonPrefs();
        boolean recommend = shared.getBoolean("pref_recommend_notification", true);
        boolean badge = shared.getBoolean("pref_review_notificatioin", true);
        boolean message = shared.getBoolean("pref_chat_notification", true);
        recommendSwitch.setChecked(recommend);
        reviewSwitch.setChecked(badge);
        messageSwitch.setChecked(message);
    }

    /**
     * The listener passes the arguments swapped, so key becomes apiKey and value becomes storeKey
     * in onSwitchClicked.
     */
    private void bindSwitch(SwitchCompat switchButton, String key, String value) {
        switchButton.setOnClickListener((View v) -> onSwitchClicked(switchButton, value, key, v));
    }

    /**
     * The switch has already toggled when the click listener runs, so isChecked is the new state.
     * Turning off is always stored and sent as 0. Turning on is stored and sent as 1 only when
     * system notifications are allowed; otherwise nothing is saved, the dialog is shown, and the
     * switch stays on until restoreSwitches runs again.
     */
    private void onSwitchClicked(SwitchCompat switchButton, String storeKey, String apiKey, View sender) {
        boolean checked = switchButton.isChecked();
        int value = checked ? 1 : 0;

        if (value != 0 && !NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
            showPermissionDialog();
        } else {
            AppStore.getCommonPrefs()
                    .edit()
                    .putBoolean(storeKey, value != 0)
                    .apply();
            updatePushSetting(apiKey, value);
        }
    }

    /**
     * Contact sync lives only in local preferences, defaults to on, and is never sent to the
     * server.
     */
    private void initSyncContact() {
        SharedPreferences shared = AppStore.getCommonPrefs();
        boolean checked = shared.getBoolean("pref_sync_contact", true);
        syncContactSwitch.setChecked(checked);
        syncContactSwitch.setOnClickListener((View v) -> onSyncContactClicked(v));
    }

    private void onSyncContactClicked(View sender) {
        boolean checked = syncContactSwitch.isChecked();
        AppStore.getCommonPrefs()
                .edit()
                .putBoolean("pref_sync_contact", checked)
                .apply();
    }

    /**
     * The first resume only records the permission state. On later resumes, a change from off to
     * on stores and sends 1 for all three keys, and a change from on to off stores and sends 0.
     * For example, the user leaves through the dialog, enables notifications and returns: enabled
     * is true, lastNotifyEnabled is false and hasResumed is true, so all three come back on.
     * restoreSwitches then redraws every switch from preferences.
     */
    @Override
    protected void onResume() {

        super.onResume();

        boolean enabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
        if (enabled) {
            if (lastNotifyEnabled == false && hasResumed) {
                AppStore.getCommonPrefs()
                        .edit()
                        .putBoolean("pref_recommend_notification", true)
                        .putBoolean("pref_chat_notification", true)
                        .putBoolean("pref_review_notificatioin", true)
                        .apply();
                updatePushSetting("good", 1);
                updatePushSetting("msg", 1);
                updatePushSetting("review", 1);
            }
            lastNotifyEnabled = true;
        } else {
            if (lastNotifyEnabled && hasResumed) {
                AppStore.getCommonPrefs()
                        .edit()
                        .putBoolean("pref_recommend_notification", false)
                        .putBoolean("pref_chat_notification", false)
                        .putBoolean("pref_review_notificatioin", false)
                        .apply();
                updatePushSetting("good", 0);
                updatePushSetting("msg", 0);
                updatePushSetting("review", 0);
            }
            lastNotifyEnabled = false;
        }
        restoreSwitches();
        // Set last, so the bulk update can only happen from the second resume onward.
        hasResumed = true;
    }

    /**
     * The title and button text are set only when the dialog is first built; later calls just show
     * the same instance.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PushNotifyPermissionDialog(this, new PushNotifyPermissionDialog.PermissionListener() {
                @Override
                public void onCancel() {
                    permissionDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // Confirm leaves for the system notification settings; on return, onResume
                    // picks up the permission change.
                    ActivityUtil.openNotificationSettings(SettingPushActivity.this);
                    permissionDialog.dismiss();
                }
            });

            permissionDialog.setTitle(StringRes.getString(R.string.common_str_1056));
            permissionDialog.setButtonText(StringRes.getString(R.string.common_str_1010));
            permissionDialog.show();
        } else {
            permissionDialog.show();
        }
    }

    /**
     * Each call shows the progress hub, and onNext or onError dismisses it. The three back-to-back
     * calls from onResume each do their own show and dismiss. The response body is not inspected.
     */
    private void updatePushSetting(String key, int value) {

        ProgressHub.show(this);

        userApi.sendSettingPush(key, value)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressHub.dismiss(SettingPushActivity.this);
                    }

                    @Override
                    public void onNext(Object o) {
                        onResponse((JSONObject) o);
                    }

                    public void onResponse(JSONObject json) {
                        ProgressHub.dismiss(SettingPushActivity.this);
                    }
                });
    }
}
