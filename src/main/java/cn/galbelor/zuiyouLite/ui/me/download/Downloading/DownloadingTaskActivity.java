/*
 * Screen listing download tasks, with a wifi-only switch and links to trend pages. Creation builds
 * the views and adapter, then asks for storage permission; on grant, the activity-scoped
 * DownloadingDataModel loads tasks and fills the adapter. Main-thread EventBus handlers then
 * remove or reorder rows, pulse the wifi setting, or report errors. A network listener added in
 * init and removed in onDestroy re-runs the permission-and-load path, and dialogShowing stops a
 * new error dialog from opening while one is up.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.aop.permission.PermissionHelper;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.image.FrescoHelper;
import cn.galbelor.zuiyouLite.common.instance.CacheCleaner;
import cn.galbelor.zuiyouLite.common.instance.ConfigManager;
import cn.galbelor.zuiyouLite.download.PostDownloader;
import cn.galbelor.zuiyouLite.event.ErrorEvent;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.task.ClearCacheTask;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.discovery.TrendActivity;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.event.DownloadCompleteEvent;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.event.DownloadDeleteEvent;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.event.DownloadWifiEvent;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadManager;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadSettings;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.PostCache;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.model.DownloadItem;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.dialog.ContentDialog;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.solvevio.network.receiver.NetworkMonitor;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class DownloadingTaskActivity extends BaseActivity implements NetworkMonitor.NetworkListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadingTaskActivity.class));
    }

    private RecyclerView recyclerView;
    private CustomEmptyView emptyView;
    private AppCompatImageView backButton;
    private SwitchCompat wifiSwitch;
    private DownloadingAdapter adapter;
    private TextView downloadSettingText;
    private LinearLayout resourceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading_task);
        // initViews must run before init, because the load callback and the network listener both
        // use the adapter and recycler view it creates.
        initViews();
        init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in init, so network changes stop reaching this activity
        // once it is destroyed.
        NetworkMonitor.listeners.remove(this);
    }


    private void init() {
        requestPermission();
        NetworkMonitor.addListener(this);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.custom_empty_view);
        backButton = findViewById(R.id.back);
        wifiSwitch = findViewById(R.id.switcher);
        downloadSettingText = findViewById(R.id.download_setting);
        adapter = new DownloadingAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);

        resourceLayout = (LinearLayout)findViewById(R.id.resourceLinearLayout);
        // The trend entry row is visible only when ConfigManager enables it. Its three children
        // get their clicks through the generated view binding, which calls onClick.
        resourceLayout.setVisibility(ConfigManager.getInstance().isTrendEntranceEnabled() ? View.VISIBLE : View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The switch starts from the stored setting, not from its layout default.
        wifiSwitch.setChecked(DownloadSettings.isWifiOnly());
        wifiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After toggling, the switch is set again from DownloadSettings so the view
                // matches the stored value. Turning wifi-only on while off wifi calls
                // DownloadManager.pauseAll. Turning it off restarts each listed item whose file is
                // not ready.
                DownloadSettings.toggleWifiOnly();
                wifiSwitch.setChecked(DownloadSettings.isWifiOnly());
                if (DownloadSettings.isWifiOnly()) {
                    if (!NetworkMonitor.isWifi()) {
                        DownloadManager.pauseAll();
                    }
                } else {
                    List<DownloadItem> itemList = adapter.getItems();
                    if (CollectionUtils.isNotEmpty(itemList)) {
                        for (DownloadItem item : itemList) {
                            if (!item.isFileReady()) {
                                PostDownloader.startDownloadWithFallback(DownloadingTaskActivity.this, item.post, null);
                            }
                        }
                    }
                }
            }
        });
        downloadSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label goes through the switch, so both controls share the toggle
                // logic above.
                wifiSwitch.performClick();
            }
        });
        // The empty view's text, image and skin background are set once here. updateEmptyState
        // later decides whether the empty view or the list is visible.
        emptyView.showNoData();
        emptyView.setEmptyBackColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_B3));
        emptyView.showDescWithImage(StringRes.getString3(R.string.downloading_empty), R.mipmap.empty_image_no_message);
    }

    private void updateEmptyState(boolean showEmptyView) {
        // true hides the list and shows the empty view; false does the reverse.
        if (showEmptyView) {
            recyclerView.setVisibility(View.GONE);
            emptyView.showContent();
        } else {
            emptyView.hide();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for storage read and write access. On grant it loads all tasks; on denial it shows the
     * empty view and a toast. onNetworkChanged calls this again, so each call reloads the whole
     * list.
     */
    private void requestPermission() {
        PermissionItem permissionItem = new PermissionItem(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).settingText(StringRes.getString3(R.string.common_str_1029))
                .deniedMessage(StringRes.getString3(R.string.common_str_1070))
                .runIgnorePermission(false)
                .needGotoSetting(true);
        PermissionHelper.with(DownloadingTaskActivity.this)
                .request(permissionItem, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        DownloadingDataModel.obtain(DownloadingTaskActivity.this)
                                .loadTasks(new DownloadingDataModel.DataCallback() {
                                    @Override
                                    public void onLoaded(List<DownloadItem> itemList) {
                                        // The load completes asynchronously, so a finishing
                                        // activity ignores the result. A null list from the
                                        // model's error path leaves the adapter unchanged, and
                                        // updateEmptyState then shows the empty view.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        adapter.setItems(itemList);
                                        updateEmptyState(CollectionUtils.isEmpty(itemList));
                                    }
                                });
                    }

                    @Override
                    public void permissionDenied() {
                        updateEmptyState(true);
                        ToastUtil.show(StringRes.getString3(R.string.common_str_1070));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskDelete(DownloadDeleteEvent deleteEvent) {
        // These checks drop events that arrive before the views exist or after the screen starts
        // finishing.
        if (deleteEvent != null && adapter != null && recyclerView != null && !isFinishing()) {
            // Drops the cached entry for the file before removing the row. The empty view appears
            // once no rows remain.
            PostCache.remove(deleteEvent.filePath);
            adapter.removeTaskById(deleteEvent.taskId);
            updateEmptyState(adapter.getItemCount() <= 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskFinish(DownloadCompleteEvent event) {
        if (event != null && adapter != null && recyclerView != null && !isFinishing()) {
            // restoreTask moves the finished task ahead of the ready items. The empty state needs
            // no update because the row count stays the same.
            adapter.restoreTask(event.taskId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipOpenWifiSwitch(DownloadWifiEvent downloadWifiEvent) {
        if (downloadWifiEvent != null && adapter != null && recyclerView != null && !isFinishing()) {
            // The setting label pulses only when wifi-only is on and the device is off wifi. Each
            // axis scales from 0.8 to 1.1 and back. With a repeat count of 2 and 400 ms per pass,
            // it plays three passes, about 1200 ms in total.
            if (DownloadSettings.isWifiOnly() && !NetworkMonitor.isWifi()) {
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(downloadSettingText, View.SCALE_X, 0.8f, 1.1f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(downloadSettingText, View.SCALE_Y, 0.8f, 1.1f);
                scaleXAnimator.setRepeatCount(2);
                scaleYAnimator.setRepeatCount(2);
                scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                animatorSet.setDuration(400);
                animatorSet.start();
            }
        }
    }

    @Override
    public void onNetworkChanged(int i) {
        if (isFinishing()) {
            return;
        }
        // Only the value 1 acts, and other values are ignored. After 500 ms the permission request
        // runs again, which reloads the tasks when permission is granted.
        if (i == 1) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPermission();
                }
            }, 500L);
        }
    }

    @OnClick({
            R.id.emosiLinearLayout,
            R.id.musikLinearLayout,
            R.id.muslimLinearLayout
    })
    public void onClick(View v){
        // Each entry opens TrendActivity with its own number, 1 to 3, and the same source tag.
        switch (v.getId()){
            case R.id.emosiLinearLayout:
                TrendActivity.start(v.getContext(), 1, "downloadlist");
                break;
            case R.id.musikLinearLayout:
                TrendActivity.start(v.getContext(), 2, "downloadlist");
                break;
            case R.id.muslimLinearLayout:
                TrendActivity.start(v.getContext(), 3, "downloadlist");
                break;
        }
    }

    /**
     * Set when an error dialog opens and cleared by each dialog button, so later error events are
     * ignored until the user answers.
     */
    boolean dialogShowing;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadError(ErrorEvent errorEvent) {
        // Only network-policy and out-of-space errors open a dialog; any other error type is
        // dropped. Both dialogs are built with setCancelable(false), which leaves resetting
        // dialogShowing to their buttons.
        if (errorEvent == null || isFinishing() || dialogShowing || errorEvent.error == null) {
            return;
        }
        Throwable error = errorEvent.error;
        if (error instanceof FileDownloadNetworkPolicyException) {
            new ContentDialog.Builder(this, StringRes.getString3(R.string.common_str_1002), StringRes.getString3(R.string.download_wifi_required_in_4g))
                    .setConfirmButton(StringRes.getString3(R.string.set_4g_download_enable),view -> allowMobileDownload(errorEvent, view))
                    .setCancelButton(StringRes.getString3(R.string.set_download_wifi_only_enable), view -> onWifiOnlyClick(view))
                    .setCancelable(false)
                    .getDialog()
                    .show();
            dialogShowing = true;
        }
        if (error instanceof FileDownloadOutOfSpaceException) {
            new ContentDialog.Builder(this, StringRes.getString3(R.string.common_str_1002), StringRes.getString3(R.string.download_no_space))
                    .setConfirmButton(StringRes.getString3(R.string.common_str_1065), view -> onClearCacheClick(view))
                    .setCancelButton(StringRes.getString3(R.string.common_str_1089), view -> onClearAndRetry(view))
                    .setCancelable(false)
                    .getDialog()
                    .show();
            dialogShowing = true;
        }
    }

    /**
     * Turns off wifi-only and restarts the download for the post carried by the event, if it has
     * one.
     */
    private void allowMobileDownload(ErrorEvent errorEvent, View view) {
        dialogShowing = false;
        DownloadSettings.disableWifiOnly();
        if (errorEvent.postDataBean != null) {
            PostDownloader.startDownloadWithFallback(this, errorEvent.postDataBean, null);
        }
    }

    /**
     * Leaves the wifi-only setting as it is and only clears the flag.
     */
    private void onWifiOnlyClick(View view) {
        dialogShowing = false;
    }

    /**
     * Shows a progress hub, then clears the CacheCleaner paths on the AsyncTask thread pool.
     * showClearDone runs when the task reports back.
     */
    private void onClearCacheClick(View view) {
        dialogShowing = false;
        ProgressHub.show(this);
        ClearCacheTask clearCacheTask = new ClearCacheTask(CacheCleaner.getCachePaths(), 0L);
        clearCacheTask.setCallback(() -> showClearDone());
        clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Hides the progress hub, confirms with a toast, and re-initializes Fresco with the
     * application context.
     */
    private void showClearDone() {
        ProgressHub.dismiss(this);
        ToastUtil.show(StringRes.getString3(R.string.settingactivity_1004));
        FrescoHelper.initFresco(AppController.getAppContext());
    }

    /**
     * Runs the same cache clear as onClearCacheClick, finishing in showClearDoneRetry.
     */
    private void onClearAndRetry(View view) {
        dialogShowing = false;
        ProgressHub.show(this);
        ClearCacheTask clearCacheTask = new ClearCacheTask(CacheCleaner.getCachePaths(), 0L);
        clearCacheTask.setCallback(() -> showClearDoneRetry());
        clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void showClearDoneRetry() {
        ProgressHub.dismiss(this);
        ToastUtil.show(StringRes.getString3(R.string.settingactivity_1004));
        FrescoHelper.initFresco(AppController.getAppContext());
    }
}
