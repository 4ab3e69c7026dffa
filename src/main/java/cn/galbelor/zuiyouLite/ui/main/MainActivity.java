/*
 * Runs the app's main screen: a bottom tab bar of four fragments, a side topic drawer, and the
 * routing of launch URLs and event-driven dialogs. onCreate builds the drawer, then the TabItem
 * list, then the tab host that reads that list, so initTabs must run before initTabHost. Launch
 * intents reach handleLaunchIntent from onCreate on a fresh start and from onNewIntent later.
 * Methods marked @Subscribe take posted events on the main thread to switch tabs, set badges and
 * raise cache or download alerts. Those alerts share the dialogShowing flag, so a new alert is
 * skipped while another is still open.
 */
package cn.galbelor.zuiyouLite.ui.main;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jzvd.p;
import cn.jzvd.q;
import cn.melsania.push.PushScheduler;
import cn.galbelor.base.SystemToast;
import cn.galbelor.base.util.CryptoUtils;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.app.OpenActivityUtils;
import cn.galbelor.zuiyouLite.task.ClearCacheTask;
import cn.galbelor.zuiyouLite.common.image.FrescoHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.CacheCleaner;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.common.instance.RatingGuideDialogManager;
import cn.galbelor.zuiyouLite.common.instance.UpdateManager;
import cn.galbelor.zuiyouLite.download.PostDownloader;
import cn.galbelor.zuiyouLite.event.ErrorEvent;
import cn.galbelor.zuiyouLite.event.IndexEvent;
import cn.galbelor.zuiyouLite.event.RecordEvent;
import cn.galbelor.zuiyouLite.event.RefreshEvent;
import cn.galbelor.zuiyouLite.push.store.PushHelper;
import cn.galbelor.zuiyouLite.push.c.PushCount;
import cn.galbelor.zuiyouLite.push.permission.PushPermissionManager;
import cn.galbelor.zuiyouLite.push.service.PushManager;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.discovery.DiscoveryTabFragment;
import cn.galbelor.zuiyouLite.ui.home.HomeRefreshEvent;
import cn.galbelor.zuiyouLite.ui.home.HomeTabFragment;
import cn.galbelor.zuiyouLite.ui.main.event.EmptyTabEvent;
import cn.galbelor.zuiyouLite.ui.main.event.ImsiDialogEvent;
import cn.galbelor.zuiyouLite.ui.main.event.MainPageEvent;
import cn.galbelor.zuiyouLite.ui.main.event.MainRefreshEvent;
import cn.galbelor.zuiyouLite.ui.main.permission.PhonePermissionHelper;
import cn.galbelor.zuiyouLite.ui.main.widget.NotifyCountTips;
import cn.galbelor.zuiyouLite.ui.main.widget.NullableFragmentTabHost;
import cn.galbelor.zuiyouLite.ui.main.widget.TabItem;
import cn.galbelor.zuiyouLite.ui.main.widget.TopicDrawerController;
import cn.galbelor.zuiyouLite.ui.me.MeTabFragment;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadManager;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadSettings;
import cn.galbelor.zuiyouLite.ui.message.MessageTabFragment;
import cn.galbelor.zuiyouLite.ui.publish.media.MediaSelectForPublishActivity;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.dialog.ContentDialog;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;
import cn.galbelor.zuiyouLite.widget.common.DialogBackHelper;
import cn.galbelor.zuiyouLite.widget.drawer.DrawerLayout;

import com.solvevio.liveeventbus.LiveEventBus;
import com.solvevio.network.receiver.NetworkMonitor;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Tab indices must match the order of tabItems.add calls in initTabs: home 0, discovery 1,
     * message 2, me 3.
     */
    private static int HOME_TAB_INDEX = 0;
    private static int MESSAGE_TAB_INDEX = 2;
    private static int ME_TAB_INDEX = 3;

    private NullableFragmentTabHost tabHost;
    private ArrayList<TabItem> tabItems;
    private NotifyCountTips notifyCountTips;

    /**
     * Time of the back press that last showed the exit toast; a second press within 3000 ms
     * finishes the activity.
     */
    private long lastBackPressTime = 0L;
    private TopicDrawerController drawerController = new TopicDrawerController();

    /**
     * Set when a cache or download alert is shown and cleared by that alert's buttons; the alert
     * handlers return early while it is true.
     */
    private boolean dialogShowing = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this; CLEAR_TOP removes activities
     * above an existing MainActivity in the task. The URL is stored under the same key that
     * handleLaunchIntent reads and then removes.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_url_string", url);
        context.startActivity(intent);
        MsgBadgeManager.getInstance().recordLaunchSource(5);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppController.instance().initWhenEnterApp();
        initDrawer();
        initTabs();
        initTabHost();
        // Skipped when restoring from saved state, so a recreated activity does not replay the
        // launch URL.
        if (savedInstanceState == null) {
            handleLaunchIntent(getIntent());
        }
        initEventListeners();
        PushPermissionManager.getInstance().checkNotificationPermission(MainActivity.this, 1);
        //清除缓存
        CacheCleaner.clearCacheAsync();
        DownloadManager.resumeAutoDownload();
        UpdateManager.showUpdateDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkMonitor.refreshNetworkState();
        MsgBadgeManager.getInstance().refresh();
    }

    @Override
    protected void onPause() {
        if (q.b() != null) {
            p.backPress();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (drawerController.isDrawerOpened()) {
            drawerController.closeDrawer();
            return;
        }
        if (DialogBackHelper.handleBackPressed(this)) {
            return;
        }
        if (p.backPress()) {
            return;
        }
        if (tabHost != null && tabHost.getCurrentTab() != HOME_TAB_INDEX) {
            tabHost.setCurrentTab(HOME_TAB_INDEX);
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < 3000) {
            super.onBackPressed();
        } else {
            SystemToast.makeText(this, getString(R.string.click_twice_quit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = now;
        }
    }

    /**
     * The order of adds defines each tab's index and position; each item gets a selector drawable,
     * a title string, a JSON asset path and the fragment class the tab host creates.
     */
    private void initTabs() {
        tabItems = new ArrayList<>();
        //首页
        tabItems.add(new TabItem(this, R.drawable.tab_selector_home, R.string.tab_home, "bottomtab/lot_home.json", HomeTabFragment.class));
        //发现
        tabItems.add(new TabItem(this, R.drawable.tab_selector_discovery, R.string.tab_discovery, "bottomtab/lot_discovery.json", DiscoveryTabFragment.class));
        //消息
        tabItems.add(new TabItem(this, R.drawable.tab_selector_message, R.string.tab_message, "bottomtab/lot_msg.json", MessageTabFragment.class));
        //我的
        tabItems.add(new TabItem(this, R.drawable.tab_selector_me, R.string.tab_me, "bottomtab/lot_me.json", MeTabFragment.class));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Work is handed to PushScheduler instead of being run inline, so it runs after
        // destruction: it syncs the current guest state to push handling and trims the push
        // message cache.
        PushScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                PushHelper.syncGuestState(AppStore.getAccountManager().isGuest());
                PushManager.trimMessageCache();
            }
        });
    }

    private void initDrawer() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerlayout);
        FrameLayout container = (FrameLayout) findViewById(R.id.drawer_child);
        // Must run before any "click_homepage_left_menu" event, since that observer calls
        // openDrawer on this controller.
        drawerController.setup(getSupportFragmentManager(), drawerLayout, container);
    }

    private void initTabHost() {
        tabHost = (NullableFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        for (int i = 0; i < tabItems.size(); i++) {
            TabItem tab = tabItems.get(i);
            // Each tab's tag is its title, and onTabChanged matches tabId against titles, so
            // titles must be distinct.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tab.getTitle()).setIndicator(tab.createView());

            // The extra int passed here is the tab's index i, given to NullableFragmentTabHost's
            // own addTab overload.
            tabHost.addTab(tabSpec, tab.getFragmentClass(), null, i);

            // Only the home item starts selected, matching the tab host's initial tab 0; later
            // selection is synced by onTabChanged.
            if (i == HOME_TAB_INDEX) tab.setSelected(true);
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                /* 拦截再去评价Tab切换时的 dialog */
                RatingGuideDialogManager.INSTANCE.mayShowRatingGuideDialogOnTabChange(MainActivity.this);
                // An empty tabId means no real tab was chosen; the host goes back to its last tag,
                // defaulting to the home title when none was stored.
                if (TextUtils.isEmpty(tabId)) {
                    if (TextUtils.isEmpty(tabHost.currentTabTag)) {
                        tabHost.currentTabTag = tabItems.get(HOME_TAB_INDEX).getTitle();
                    }
                    tabHost.setCurrentTabByTag(tabHost.currentTabTag);
                    return;
                }

                // Entering the message tab posts MainPageEvent, but only for an account that is
                // not logged out.
                if (tabId != null && tabId.equals(tabItems.get(MESSAGE_TAB_INDEX).getTitle())) {
                    if (!AppStore.getAccountManager().isLoggedOut()) {
                        EventBus.getDefault().post(new MainPageEvent());
                    }
                }
                // Exactly the item whose title matches tabId is marked selected and all others
                // cleared; the badge refresh runs once, on the matching item.
                for (int i = 0; i < tabItems.size(); i++) {
                    TabItem item = tabItems.get(i);
                    if (tabId.equals(item.getTitle())) {
                        item.setSelected(true);
                        MsgBadgeManager.getInstance().refresh();
                    } else {
                        item.setSelected(false);
                    }
                }
            }
        });

        // Overrides the home tab's click: from another tab it switches to home, while a click on
        // the already-selected home tab posts a HomeRefreshEvent on "event_refresh" instead.
        tabHost.getTabWidget().getChildTabViewAt(HOME_TAB_INDEX).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabHost.getCurrentTab() != HOME_TAB_INDEX) {
                    tabHost.setCurrentTab(HOME_TAB_INDEX);
                } else {
                    LiveEventBus.get().with("event_refresh").post(new HomeRefreshEvent());
                }
            }
        });

        //点赞和评论未读数View
        notifyCountTips = (NotifyCountTips) findViewById(R.id.notify_count_tip);
    }

    private void initEventListeners() {

        /* 发布内容，回到首页. */
        LiveEventBus.get().with("publish_new_post_pass", RefreshEvent.class).observe(this, new Observer<RefreshEvent>() {
            @Override
            public void onChanged(RefreshEvent refreshEvent) {
                if (tabHost != null && tabHost.getCurrentTab() != HOME_TAB_INDEX) {
                    tabHost.setCurrentTab(HOME_TAB_INDEX);
                    LiveEventBus.get()
                            .with("home_pager_move")
                            .post(new IndexEvent(1));
                }
                RatingGuideDialogManager.INSTANCE.mayShowRatingGuideDialogOnPostNew(MainActivity.this);
            }
        });

        /* 主页点击左菜单，需要关闭播放 */
        LiveEventBus.get().with("click_homepage_left_menu", RecordEvent.class).observe(this, new Observer<RecordEvent>() {
            @Override
            public void onChanged(RecordEvent recordEvent) {
                // Opens the drawer, then calls q.g() when q.d() returns non-null.
                if (drawerController != null) {
                    drawerController.openDrawer();
                    if (q.d() != null) {
                        q.g();
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(PushCount pushCount) {
        if (pushCount == null) return;

        // Like, comment and follow counts add up to the message tab badge, while @ mentions go to
        // the me tab. Example: like 3, comment 2, follow 1, at 4 gives 6 on message and 4 on me;
        // notifyCountTips gets only the like count, 3.
        int notificationCount = pushCount.likeCount + pushCount.commentCount + pushCount.followCount;
        int atCount = pushCount.atCount;


        updateTabBadge(MESSAGE_TAB_INDEX, notificationCount);
        updateTabBadge(ME_TAB_INDEX, atCount);

        //更新 Item 未读消息数
        notifyCountTips.setNotifyCount(pushCount.likeCount);
    }

    /**
     * Counts above 99 are capped, so 150 shows as 99. The size check keeps tabIndex within
     * tabItems; an index with no case here, such as discovery's 1, leaves item null and no badge
     * is set.
     */
    private void updateTabBadge(int tabIndex, int count) {
        if (count > 99) {
            count = 99;
        }
        TabItem item = null;
        if (CollectionUtils.isNotEmpty(tabItems) && tabItems.size() > tabIndex) {
            switch (tabIndex) {
                case 0:
                    item = tabItems.get(HOME_TAB_INDEX);
                    break;
                case 2:
                    item = tabItems.get(MESSAGE_TAB_INDEX);
                    break;
                case 3:
                    item = tabItems.get(ME_TAB_INDEX);
                    break;
            }
        }
        if (item != null) {
            item.setBadgeCount(count);
        }
    }

    /**
     * OpenActivityUtils gets the intent first and, when it reports handling it, nothing else runs.
     * Otherwise the URL extra is removed before use, so the same intent is not routed twice.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) return;
        if (OpenActivityUtils.handleActivityIntent(intent)) {
            return;
        }
        String url = intent.getStringExtra("key_url_string");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent.removeExtra("key_url_string");
        Uri u = Uri.parse(url);
        // String.valueOf turns a null scheme or host into the text "null", which fails these
        // comparisons instead of throwing.
        if (u != null && "cocofun".compareTo(String.valueOf(u.getScheme())) == 0) {
            // The notification-tab host posts MainRefreshEvent for non-guest users, which
            // onDoNotifySwitchMsgTabEvent turns into a switch to the message tab; guests get
            // nothing, and no further routing runs.
            if ("notificationtab".compareTo(String.valueOf(u.getHost())) == 0) {
                if (!AccountManager.getInstance().isGuest()) {
                    EventBus.getDefault().post(new MainRefreshEvent());
                }
                return;
            } else if ("user".compareTo(String.valueOf(u.getHost())) == 0 && u.getPath().equals("/profile")) {
                String f = u.getQueryParameter("f");
                String m = u.getQueryParameter("m");
                String sign = u.getQueryParameter("sign");
                // A profile link opens only when f, m and sign are all present and sign equals the
                // MD5 of the URL rebuilt from f and m plus a fixed suffix; m is parsed as the
                // member id. Any profile link returns here whether or not it opened.
                if (!TextUtils.isEmpty(f) && !TextUtils.isEmpty(m) && !TextUtils.isEmpty(sign)) {
                    if (sign.equals(CryptoUtils.md5("cocofun://user/profile?f=" + f + "&m=" + m + "SIGN_SALT_PLACEHOLDER"))) {//验证一下
                        MemberProfileActivity.open(this, Long.parseLong(m));
                    }
                }
                return;
            }
        }
        // Every URI not returned above, including other schemes and other hosts, is passed on: to
        // handleShareUri with the JSON extra when present (removed first, like the URL), else to
        // handleSchemeUri.
        String jsonStr = intent.getStringExtra("key_json_string");
        if (TextUtils.isEmpty(jsonStr)) {
            OpenActivityUtils.handleSchemeUri(this, u);
        } else {
            intent.removeExtra("key_json_string");
            OpenActivityUtils.handleShareUri(this, u, jsonStr);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoNotifySwitchMsgTabEvent(MainRefreshEvent event) {
        // Also skipped while finishing or before the tab host exists, and when the message tab is
        // already showing.
        if (!isFinishing() && tabHost != null && tabHost.getCurrentTab() != MESSAGE_TAB_INDEX) {
            tabHost.setCurrentTab(MESSAGE_TAB_INDEX);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishListener(EmptyTabEvent event) {
        if (event != null && !isFinishing()) {
            MediaSelectForPublishActivity.start(this, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestPhoneStatus(ImsiDialogEvent event) {
        if (event != null && !isFinishing()) {
            PhonePermissionHelper.requestPhonePermission();
        }
    }

    /**
     * Counts cache alerts shown; the check runs before the increment, so alerts are shown at
     * counts 0 through 5, six at most, per activity instance.
     */
    private int cacheAlertCount = 0;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVideoCacheAlert(cn.jzvd.error.event.CacheErrorEvent event) {
        // Returns when the activity is finishing, another alert is up, or the six-alert limit is
        // reached.
        if (event == null || isFinishing() || dialogShowing || cacheAlertCount > 5) {
            return;
        }

        // Both buttons run the same flow: clear dialogShowing, show progress, run ClearCacheTask
        // over CacheCleaner's paths on the thread pool executor, then in the callback dismiss
        // progress, toast and re-initialise Fresco.
        ContentDialog.Builder builder = new ContentDialog.Builder(this, StringRes.getString(R.string.common_str_1002),
                StringRes.getString(R.string.video_no_space_alert_content));
    ContentDialog alert = builder
            .setConfirmButton(StringRes.getString(R.string.common_str_1065), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogShowing = false;
                    ProgressHub.show(MainActivity.this);
                    ClearCacheTask clearCacheTask = new ClearCacheTask(CacheCleaner.getCachePaths(), 0L);
                    clearCacheTask.setCallback(() -> onCleared());
                    clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
    
                private void onCleared() {
                    ProgressHub.dismiss(MainActivity.this);
                    ToastUtil.show(StringRes.getString(R.string.settingactivity_1004));
                    FrescoHelper.initFresco(AppController.getAppContext());
                }
            })
            .setCancelButton(StringRes.getString(R.string.common_str_1089), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogShowing = false;
                    ProgressHub.show(MainActivity.this);
                    ClearCacheTask clearCacheTask = new ClearCacheTask(CacheCleaner.getCachePaths(), 0L);
                    clearCacheTask.setCallback(() -> onCleared());
                    clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                private void onCleared() {
                    ProgressHub.dismiss(MainActivity.this);
                    ToastUtil.show(StringRes.getString(R.string.settingactivity_1004));
                    FrescoHelper.initFresco(AppController.getAppContext());
                }
            }).getDialog();
        // The alert cannot be dismissed by back or outside touch, so it closes only through a
        // button, whose handler clears dialogShowing.
        alert.setCancelable(false);
        alert.show();
        dialogShowing = true;
        cacheAlertCount++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadError(ErrorEvent event) {
        if (event == null || isFinishing() || dialogShowing || event.error == null) {
            return;
        }

        // A network policy error offers to allow downloading on the current network and retry, or
        // to keep the Wi-Fi-only setting.
        if(event.error instanceof FileDownloadNetworkPolicyException) {

            new ContentDialog.Builder(MainActivity.this, StringRes.getString(R.string.common_str_1002),
                    StringRes.getString(R.string.download_wifi_required_in_4g))
                    .setConfirmButton(StringRes.getString(R.string.set_4g_download_enable), v -> onDownloadWifiRetry(event, v))
                    .setCancelButton(StringRes.getString(R.string.set_download_wifi_only_enable), this::onWifiOnlyDismissed)
                    .setCancelable(false)
                    .getDialog()
                    .show();
            dialogShowing = true;
        }

        // Out of space offers a cache clear on both buttons; they route to clearCacheAsync and
        // onClearCacheFromAlert, which run the same steps.
        if (event.error instanceof FileDownloadOutOfSpaceException) {
            new ContentDialog.Builder(MainActivity.this, StringRes.getString(R.string.common_str_1002),
                    StringRes.getString(R.string.download_no_space))
                    .setConfirmButton(StringRes.getString(R.string.common_str_1065), this::clearCacheAsync)
                    .setCancelButton(StringRes.getString(R.string.common_str_1089), this::onClearCacheFromAlert)
                    .setCancelable(false)
                    .getDialog()
                    .show();
            dialogShowing = true;
        }
    }

    /**
     * Turns off the Wi-Fi-only download setting first so that the restart is not blocked by the
     * same policy; the restart happens only when the event carries a post.
     */
    private void onDownloadWifiRetry(ErrorEvent event, View v) {
        dialogShowing = false;
        DownloadSettings.disableWifiOnly();
        if (event.postDataBean != null) {
            PostDownloader.startDownloadWithFallback(this, event.postDataBean, null);
        }
    }

    /**
     * Only clears dialogShowing; the Wi-Fi-only setting is left unchanged.
     */
    private void onWifiOnlyDismissed(View v) {
        dialogShowing = false;
    }

    /**
     * The progress hub shown here stays up until onCacheCleared dismisses it from the task's
     * callback.
     */
    private void clearCacheAsync(View v) {
        dialogShowing = false;
        ProgressHub.show(this);
        ClearCacheTask clearCacheTask = new ClearCacheTask(
                CacheCleaner.getCachePaths(), 0L);
        clearCacheTask.setCallback(() -> onCacheCleared());
        clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fresco is initialised again with the app context after its cache files are cleared.
     */
    private void onCacheCleared() {
        ProgressHub.dismiss(this);
        ToastUtil.show(StringRes.getString(R.string.settingactivity_1004));
        FrescoHelper.initFresco(AppController.getAppContext());
    }

    /**
     * Runs the same cache clear as clearCacheAsync, ending in onCacheClearedAfterAlert.
     */
    private void onClearCacheFromAlert(View v) {
        dialogShowing = false;
        ProgressHub.show(this);
        ClearCacheTask clearCacheTask = new ClearCacheTask(
                CacheCleaner.getCachePaths(), 0L);
        clearCacheTask.setCallback(() -> onCacheClearedAfterAlert());
        clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onCacheClearedAfterAlert() {
        ProgressHub.dismiss(this);
        ToastUtil.show(StringRes.getString(R.string.settingactivity_1004));
        FrescoHelper.initFresco(AppController.getAppContext());
    }
}
