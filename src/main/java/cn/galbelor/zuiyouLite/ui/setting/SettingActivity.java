/*
 * Main settings screen. On create it computes the cache size off the main thread and shows it,
 * hides the log-out row for guests, and loads two stored switch values. cacheCalculated, set only
 * when the size arrives, gates the clear-cache row. Log-out runs from dialog to progress hub, push
 * unregistration and async account logout, and finishes the screen on success. Other rows open
 * sub-screens, the store, a rating dialog or a share chooser.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.format.Formatter;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsania.web.WebRequest;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.task.ClearCacheTask;
import cn.galbelor.zuiyouLite.common.AppSettings;
import cn.galbelor.zuiyouLite.common.image.FrescoHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.CacheCleaner;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.common.instance.UpdateManager;
import cn.galbelor.zuiyouLite.push.PushClientId;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.dialog.RatingDialog;
import cn.galbelor.zuiyouLite.widget.dialog.ContentDialog;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.solvevio.auth.AppChecker;
import com.solvevio.auth.BaseProvider;

import rx.Observable;
import rx.Observer;

public class SettingActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.auto_refresh)
    SwitchSettingItem mAutoRefresh;
    @BindView(R.id.auto_play_in_mobile_data)
    SwitchSettingItem mAutoPlayInMobileData;
    @BindView(R.id.clear_cache)
    SettingItem mClearCache;
    @BindView(R.id.log_out)
    SettingItem mLogOut;
    @BindView(R.id.new_version)
    SettingItem mNewVer;
    /**
     * Set true only in the size observer and never reset, so clear-cache taps are ignored just
     * until the first size is shown.
     */
    private Boolean cacheCalculated = false;
    /**
     * In-memory copies of the two stored switches; each toggle flips the field first, then stores
     * and displays it.
     */
    boolean autoPlayInMobileData, autoRefreshRecommend;
    private SwitchCompat autoRefreshSwitch, autoPlaySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Cache size is computed in the background and shown on the main thread
        Observable.just(Boolean.valueOf(true))
                .map(flag -> calculateCacheSize(flag))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    // If the size computation fails, nothing is shown and cacheCalculated stays
                    // false, so the clear-cache row stays inactive.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object size) {
                        updateCacheSize((Long) size);
                    }

                    public void updateCacheSize(Long size) {
                        // Zero or less gives an empty description, not "0 B"; a positive byte
                        // count is formatted into a readable size for the activity's locale.
                        String cacheSize = size > 0 ? Formatter.formatFileSize(SettingActivity.this, size) : "";
                        mClearCache.setDesc(cacheSize);
                        cacheCalculated = true;
                    }
                });
        // The log-out row is hidden when the account is a guest.
        updateLogOutVisibility(AppStore.getAccountManager().isGuest());

        initSettings();
    }

    /**
     * The Boolean only lets this serve as the map function; the size work runs on the io scheduler
     * chosen by subscribeOn.
     */
    private static Long calculateCacheSize(Boolean x) {
        return CacheCleaner.getCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is re-read on every resume, and cleared once shown, so the me tab's dot goes
        // on returning.
        mNewVer.setState(MsgBadgeManager.getInstance().getBadgeCount() > 0, UpdateManager.getUpdateVersion());
        MsgBadgeManager.getInstance().clearBadge();
    }

    /**
     * Auto refresh defaults to true when its key was never written; auto play comes from
     * AppSettings.
     */
    private void initSettings() {
        autoPlayInMobileData = AppSettings.getInstance().isAutoPlayInMobileData();
        autoRefreshRecommend = AppStore.getCommonPrefs().getBoolean("key_auto_refresh_recommend", true);

        autoRefreshSwitch = mAutoRefresh.getSwitch();
        autoPlaySwitch = mAutoPlayInMobileData.getSwitch();
        autoRefreshSwitch.setChecked(autoRefreshRecommend);
        autoPlaySwitch.setChecked(autoPlayInMobileData);
        // Same check as onResume; on a fresh start both run, and onResume then clears the badge.
        mNewVer.setState(MsgBadgeManager.getInstance().getBadgeCount() > 0, UpdateManager.getUpdateVersion());

        // A SwitchCompat flips itself on click; the toggle methods then set it from the flipped
        // field, keeping display and storage equal.
        autoRefreshSwitch.setOnClickListener(this::onAutoRefreshClick);
        autoPlaySwitch.setOnClickListener(this::onAutoPlayClick);
    }

    private void onAutoRefreshClick(View v) {
        toggleAutoRefresh();
    }

    private void onAutoPlayClick(View v) {
        toggleAutoPlayInMobileData();
    }

    @OnClick(R.id.ivBack)
    public void back() {
        onBackPressed();
    }

    /**
     * The message reads "<prompt> <app name>?"; confirm runs performLogOut, cancel only closes.
     */
    private void showLogOutDialog() {
        String content = StringRes.getString3(R.string.settingactivity_1001) + " " + getResources().getString(R.string.app_name) + "?";
        new ContentDialog.Builder(this, StringRes.getString3(R.string.common_str_1002), content)
                .setConfirmButton(StringRes.getString3(R.string.common_str_1065), this::performLogOut)
                .setCancelButton(StringRes.getString3(R.string.common_str_1089), null)
                .show();
    }

    /**
     * The push client id is unregistered before the server logout, whatever its result; the
     * progress hub stays up until onLogOutResult.
     */
    private void performLogOut(View v) {
        ProgressHub.show(this, StringRes.getString3(R.string.common_str_1049));
        PushClientId.unregister(PushClientId.getClientId());
        AppStore.getAccountInfo().logout(this::onLogOutResult);
    }

    /**
     * On success this ends the provider sessions, hides the row, resets local account data and
     * finishes; on failure it only shows a toast and the screen stays.
     */
    private void onLogOutResult(boolean success, Throwable error) {
        ProgressHub.dismiss(this);
        if (success) {
            logoutThirdParty();
            updateLogOutVisibility(true);
            AppStore.getAccountInfo().resetAccount();
            ToastUtil.show(StringRes.getString3(R.string.settingactivity_1002));
            finish();
            return;
        }
        ToastUtil.show(StringRes.getString3(R.string.settingactivity_1003));
    }

    /**
     * Each provider that AppChecker returns for the two names is logged out; a missing one is
     * skipped.
     */
    public void logoutThirdParty() {
        BaseProvider theInstance = AppChecker.getInstance().getProvider("facebook");
        if (theInstance != null) {
            theInstance.logout();
        }

        BaseProvider fbOption = AppChecker.getInstance().getProvider("facebookAccountKit");
        if (fbOption != null) {
            fbOption.logout();
        }
    }

    /**
     * Runs on the shared thread pool rather than AsyncTask's serial executor, so it does not wait
     * behind other tasks.
     */
    private void clearCache() {
        ProgressHub.show(this);
        ClearCacheTask task = new ClearCacheTask(CacheCleaner.getCachePaths(), 0L);
        task.setOnFinishListener(this::onCacheCleared);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The description is cleared but cacheCalculated stays true, so another tap cleans again;
     * Fresco is set up again once the files are gone.
     */
    private void onCacheCleared() {
        ProgressHub.dismiss(this);
        ToastUtil.show(StringRes.getString3(R.string.settingactivity_1004));
        mClearCache.setDesc("");

        FrescoHelper.initFresco(AppController.getAppContext());
    }

    /**
     * Returns without effect when the row is not bound.
     */
    private void updateLogOutVisibility(boolean hide) {
        if (mLogOut == null) {
            return;
        }
        mLogOut.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Either direction also removes the play-video toast key, but only when it is stored as true.
     */
    private void toggleAutoPlayInMobileData() {
        autoPlayInMobileData = !autoPlayInMobileData;
        AppSettings.getInstance().setAutoPlayInMobileData(autoPlayInMobileData);
        autoPlaySwitch.setChecked(autoPlayInMobileData);

        if (AppStore.getCommonPrefs().getBoolean("preference_need_show_play_video_toast", false)) {
            AppStore.getCommonPrefs().edit().remove("preference_need_show_play_video_toast").apply();
        }
    }

    private void toggleAutoRefresh() {
        autoRefreshRecommend = !autoRefreshRecommend;
        AppStore.getCommonPrefs().edit().putBoolean("key_auto_refresh_recommend", autoRefreshRecommend).apply();
        autoRefreshSwitch.setChecked(autoRefreshRecommend);
    }

    @OnClick({R.id.clear_cache, R.id.log_out, R.id.new_version, R.id.setting_push, R.id.about, R.id.help, R.id.rate, R.id.share})
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the badge here means the new-version marker is gone on the next resume.
            case R.id.new_version:
                UpdateManager.openAppStore();
                MsgBadgeManager.getInstance().clearBadge();
                break;
            case R.id.rate:
                new RatingDialog(this).show();
                break;
            case R.id.clear_cache:
                if (cacheCalculated) {
                    clearCache();
                }
                break;
            case R.id.log_out:
                showLogOutDialog();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.setting_push:
                SettingPushActivity.start(this);
                break;
            case R.id.about:
                SettingAboutActivity.start(this);
                break;
            case R.id.help:
                // FeedbackActivity is used so the page can reach the dispatchToNative bridge.
                FeedbackActivity.start(this, WebRequest.create(getString(R.string.my_helps_web_title), ApiHelper.stripHostPlaceholder("http://$$/feedback/create")));
                break;
            case R.id.share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, StringRes.getString3(R.string.share_app_tip) + "http://app.example");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, StringRes.getString3(R.string.share_to)));
                break;
        }
    }
}
