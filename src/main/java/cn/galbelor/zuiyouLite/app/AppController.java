/*
 * Starts up each app process and holds app-wide state: the device id and the distribution channel.
 * onCreate runs a set of initialisers in every process, each told whether it is the main process.
 * Only the main process also sets up image loading, the account listener, a 512 MiB video cache,
 * background loading of network, database, config and account data, and a background-state
 * listener. preloadBeforeEnterApp and initWhenEnterApp share the _preloaded flag, so doInit runs
 * once on the way into the app rather than twice. The device id is cached in memory and persisted
 * in shared preferences under one key.
 */
package cn.galbelor.zuiyouLite.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import cn.jzvd.j;
import cn.jzvd.q;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.LocaleUtil;
import cn.galbelor.zuiyouLite.account.AccountInfoProvider;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.api.abtest.ABTestManager;
import cn.galbelor.zuiyouLite.common.image.FrescoHelper;
import cn.galbelor.zuiyouLite.common.image.MemoryTrimRegistry;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.ConfigSync;
import cn.galbelor.zuiyouLite.common.instance.MediaNameGenerator;
import cn.galbelor.zuiyouLite.common.manager.ActivationReportManager;
import cn.galbelor.zuiyouLite.common.network.NetworkSetup;
import cn.galbelor.zuiyouLite.common.storage.CPathManager;
import cn.galbelor.zuiyouLite.common.device.DeviceHelper;
import cn.galbelor.zuiyouLite.init.ErrorReporter;
import cn.galbelor.zuiyouLite.database.DataBase;
import cn.galbelor.zuiyouLite.download.FileDownloadHelper;
import cn.galbelor.zuiyouLite.push.PushManager;
import cn.galbelor.zuiyouLite.push.core.PushRegistry;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadSettings;
import cn.galbelor.zuiyouLite.widget.skin.SkinInitializer;
import cn.galbelor.zuiyouLite.init.ThirdPartyInit;
import cn.galbelor.zuiyouLite.init.MonitorInit;
import cn.galbelor.zuiyouLite.init.StatisticsInit;
import cn.galbelor.aop.permission.PermissionAspect;
import com.solvevio.components.log.XlogWrapper;
import com.solvevio.env.SdkSetup;
import com.solvevio.process.ProcessDelegate;
import com.solvevio.startup.AppInitializer;

import com.facebook.common.memory.MemoryTrimType;
import com.solvevio.network.ClientInfo;
import com.solvevio.network.receiver.NetworkMonitor;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.nio.charset.Charset;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class AppController extends BaseApplication implements AccountInfoProvider.TokenListener {

    /**
     * Set in onCreate and null before it.
     */
    private static AppController sInstance;
    public static final Charset kDataCacheCharsetUTF8 = Charset.forName("UTF-8");

    /**
     * Shared-preferences key for the persisted device id; deviceIDUpdated checks only this key.
     */
    private static final String KEY_UPDATED_DEVICE_ID = "updated_device_id_v2";
    /**
     * In-memory cache of the device id, filled lazily by deviceID() and replaced by the update
     * methods.
     */
    private String mDeviceID;
    private String _packageChannel;

    /**
     * True when no account member id was stored at launch, that is, when getMemberId() returned 0.
     */
    public boolean mIsFirstLaunch;

    /**
     * Set by preloadBeforeEnterApp and cleared by initWhenEnterApp; volatile so a change made on
     * one thread is seen on the others.
     */
    private static volatile boolean _preloaded = false;
    /**
     * Bound to the main looper, so the delayed task posted from the background listener runs on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void attachBaseContext(Context base) {
        // The base context goes through LocaleUtil before the framework attaches it, so resource
        // lookups go through the wrapped context.
        super.attachBaseContext(LocaleUtil.wrapContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after the superclass has applied the new configuration, so the refresh sees the
        // updated values.
        LocaleUtil.refreshLocale(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ChannelLoader's background read calls instance().resetChannel(), so this static must be
        // set before initChannel runs.
        sInstance = this;

        final Application app = this.__getApplication();
        // Computed once and passed to every initialiser, so each one decides for itself what to
        // skip outside the main process.
        boolean isMainProcess = isMainProcess();

        // 日志
        if (isMainProcess) {
            XlogWrapper.init(getAppContext(), CPathManager.INSTANCE.getLogCacheDir(), CPathManager.INSTANCE.getLogDataDir(),
                    "Cocofun", true);
        }

        ErrorReporter.init(app, isMainProcess);
        SdkSetup.init(getAppContext());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // In debug builds and in non-main processes this loads nothing, and the channel stays
        // empty.
        ChannelLoader.initChannel(app, isMainProcess);

        AppInitializer.init(this);

        MonitorInit.init(app, isMainProcess);

        ThirdPartyInit.init(app, isMainProcess);

        StatisticsInit.init(app, isMainProcess);

        LaunchInitializer.init(app, isMainProcess);

        if (isMainProcess) {
            mIsFirstLaunch = AppStore.getAccountManager().getMemberId() == 0;

            FrescoHelper.initFresco(this);

            PermissionAspect.init(this);

            // After this, every token change reaches onTokenChanged, which refreshes push.
            AppStore.getAccountManager().addTokenListener(this);

            // Runs doInit now and sets _preloaded, so the later initWhenEnterApp does not repeat
            // account init and host reset.
            preloadBeforeEnterApp();

            // Queues the network, database, config and account loading on the image pipeline's
            // background executor, so onCreate does not wait for it.
            initBackground();

            // The callback runs a config sync through ConfigSync.
            ABTestManager.init(() -> ConfigSync.getInstance().sync());

            // 初始化JZVideo
            File externalCache = this.getExternalCacheDir();
            File cacheDir;
            // Falls back to the MediaNameGenerator cache directory when external storage gives no
            // cache dir (null) or the directory does not exist.
            if (externalCache == null || !externalCache.exists()) {
                cacheDir = new File(MediaNameGenerator.getInstance().getCacheDir());
            } else {
                cacheDir = externalCache;
            }
            // The video cache lives in a "video" subfolder with a cap of 512 * 1024 * 1024 =
            // 536,870,912 bytes, and uses the client's user agent.
            cn.jzvd.cache.DataSourceCache.initialize(this, new File(cacheDir, "video"), 512 * 1024 * 1024L, ClientInfo.getInstance().getUserAgent());
            ProcessDelegate.getInstance().addListener(new ProcessDelegate.ProcessListener() {
                @Override
                public void onForeground(long start, long now, long background) {

                }

                @Override
                public void onBackground(long start, long now, long foreground) {
                    // Posted 10 ms later on the main-looper handler, so the check runs on the main
                    // thread rather than in the listener callback.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (q.d() != null) {
                                q.g();
                            }
                        }
                    }, 10);
                }
            });

            //启动后上报激活事件
            ActivationReportManager.INSTANCE.mayReport();
        }

        // Skin and download setup run in every process, after the main-process-only block.
        SkinInitializer.init(app, isMainProcess);

        FileDownloadHelper.init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Fresco is initialised only in the main process, so other processes have no image caches
        // to clear.
        if (!isMainProcess()) {
            return;
        }
        try {
            // The cache clearing runs on the pipeline's background executor, and the
            // hasBeenInitialized check keeps it from touching Fresco before setup.
            AppStore.getImagePipeline().forBackgroundTasks().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized() && com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline() != null) {
                            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Trims every registered cache as if the app had gone to the background.
            MemoryTrimRegistry.getInstance().trimAll(MemoryTrimType.OnAppBackgrounded);

            // Passed the application context, so only IMM views attached to that context are
            // released.
            InputMethodUtils.clearInputMethodViews(getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static AppController instance() {
        return sInstance;
    }

    public void preloadBeforeEnterApp() {
        try {
            if (!_preloaded)
                doInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when doInit throws, so a failed preload is not retried by initWhenEnterApp.
        _preloaded = true;
    }

    /**
     * Runs doInit only if no preload happened, then registers push and syncs config; a failure in
     * any step skips the steps after it.
     */
    public void initWhenEnterApp() {
        try {
            if (!_preloaded) {
                doInit();
            }

            PushManager.getInstance().register();

            ConfigSync.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the flag means a later preloadBeforeEnterApp runs doInit again.
        _preloaded = false;
    }

    /**
     * Looks up the id in order: memory cache, then the persisted preference (unless it equals
     * INVALID_ID, ignoring case), then a newly generated id. A generated id is only cached here;
     * updateDeviceID is what persists it.
     */
    public String deviceID() {

        if (!TextUtils.isEmpty(mDeviceID)) {
            return mDeviceID;
        }

        mDeviceID = AppStore.getCommonPrefs().getString(KEY_UPDATED_DEVICE_ID, null);
        if (!TextUtils.isEmpty(mDeviceID) && !mDeviceID.equalsIgnoreCase(DeviceHelper.INVALID_ID)) {
            return mDeviceID;
        }

        mDeviceID = DeviceHelper.generateDeviceId(this);
        return mDeviceID;
    }

    /**
     * The key must not be null. Only "did" regenerates the id. If the id is then empty, the stored
     * key is removed and a new id is generated in memory only; otherwise the current id is saved.
     */
    public void updateDeviceID(String key) {
        if (key.equals("did")) {
            mDeviceID = DeviceHelper.generateDeviceId(this);
        }
        SharedPreferences.Editor editor = AppStore.getCommonPrefs().edit();
        if (TextUtils.isEmpty(mDeviceID)) {
            editor.remove(KEY_UPDATED_DEVICE_ID);
            mDeviceID = DeviceHelper.generateDeviceId(this);
        } else {
            editor.putString(KEY_UPDATED_DEVICE_ID, mDeviceID);
        }
        editor.apply();

    }

    /**
     * An empty did falls back to deviceID(), which keeps an id already in memory and otherwise
     * loads or generates one.
     */
    public void updateCurrentDid(String did) {
        if (!TextUtils.isEmpty(did)) {
            mDeviceID = did;
        } else {
            deviceID();
        }
    }

    /**
     * True once a non-empty id has been persisted by updateDeviceID.
     */
    public boolean deviceIDUpdated() {
        return !TextUtils.isEmpty(AppStore.getCommonPrefs().getString(KEY_UPDATED_DEVICE_ID, null));
    }

    /**
     * A channel read by ChannelLoader always wins and overwrites the cache; otherwise the cached
     * value, then the Walle channel from the APK. If both are missing the result is "none", which
     * is cached, so Walle is not read again until ChannelLoader has a value.
     */
    public String packageChannel() {
        if (!TextUtils.isEmpty(ChannelLoader.getChannel())) {
            _packageChannel = ChannelLoader.getChannel();
            return _packageChannel;
        }

        if (!TextUtils.isEmpty(_packageChannel)) {
            return _packageChannel;
        }

        try {
            // Any failure reading the APK channel is ignored and leaves the value null.
            _packageChannel = WalleChannelReader.getChannel(BaseApplication.getAppContext());
        } catch (Exception ignore) {
        }

        if (_packageChannel == null) {
            _packageChannel = "none";
        }
        return _packageChannel;
    }

    private void doInit() {
        AppStore.getAccountManager().initAccount();

        ApiHelper.resetApiHost();
    }

    /**
     * The steps run in this order inside a single try: one exception skips every later step, for
     * example a database failure stops config, account and network-listener setup.
     */
    private void initBackground() {
        AppStore.getImagePipeline().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkSetup.init();

                    // 初始化数据库
                    DataBase.init();
                    
                    PushRegistry.init("com.cocofun.in");

                    // 加载配置
                    AppStore.getConfigManager().loadConfig();

                    AppStore.getConfigManager().loadSettings();

                    AppStore.getConfigManager().loadExperiments();

                    // 加载缓存的账号信息
                    AppStore.getAccountManager().loadAccount();

                    // 注册网络监听器
                    NetworkMonitor.register(AppController.this);

                    WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(getAppContext());
                    WebViewCacheInterceptorInst.getInstance().init(builder);

                    // Registered after NetworkMonitor.register, so the listener is added once the
                    // monitor is attached to the app.
                    NetworkMonitor.addListener(new NetworkMonitor.NetworkListener() {
                        @Override
                        public void onNetworkChanged(int type) {
                            j.k();
                        }
                    });
                    // DownloadSettings is also told of every network change.
                    NetworkMonitor.addListener(DownloadSettings.getInstance());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onTokenChanged() {
        // Push registration is refreshed on every account token change.
        PushManager.getInstance().refresh();
    }

    /**
     * Called by ChannelLoader after its file read; an empty channel leaves the cached value as it
     * was.
     */
    public void resetChannel() {
        if (!TextUtils.isEmpty(ChannelLoader.getChannel())) {
            _packageChannel = ChannelLoader.getChannel();
        }
    }

}
