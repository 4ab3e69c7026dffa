/*
 * Process-wide holder of remote configuration. Each loader is an RxJava chain on the IO scheduler:
 * a local step emits one seed (the cached app config version, the cached gray config, or null for
 * the CDN probe), flatMap turns that seed into a ConfigClient request, and the subscriber stores
 * the reply. The app and gray configs are written to files in the app's files directory, which the
 * next start reads as its seed. appConfig stays null until either the cache or the server supplies
 * one, so every accessor checks it and falls back to false or null. The CDN probe waits a random
 * delay, probes every configured URL, and reports all results in one batch.
 */
package cn.galbelor.zuiyouLite.common.instance;

import android.os.Build;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.FileUtil;
import cn.galbelor.base.util.NetworkUtils;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.api.config.ConfigClient;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.analytics.track.DownloadTracker;
import cn.galbelor.zuiyouLite.data.GrayConfig;
import cn.galbelor.zuiyouLite.event.ListEvent;
import cn.galbelor.zuiyouLite.json.config.AppConfigJson;
import cn.galbelor.zuiyouLite.json.config.CDNProbeConfigJson;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.util.cndprobe.CdnProbeLauncher;
import cn.galbelor.zuiyouLite.util.cndprobe.bean.CDNProbeData;
import cn.galbelor.zuiyouLite.util.cndprobe.callback.ProbeResultCallback;

import com.google.gson.Gson;
import com.solvevio.json.JsonHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConfigManager {

    /**
     * Written from IO threads by the loaders and read by the accessors below; it is null until a
     * cached or fetched config with version > 0 arrives.
     */
    public AppConfigJson appConfig;
    /**
     * Starts as a default instance, so readers get a non-null object before any gray config has
     * loaded.
     */
    public GrayConfig grayConfig = new GrayConfig();

    private ConfigManager() {

    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches Holder, and JVM class
     * initialisation makes that happen once.
     */
    private static class Holder {
        private static ConfigManager instance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return Holder.instance;
    }

    public void loadAppConfig() {

        // The source emits exactly one version and completes, so flatMap issues a single fetch
        // carrying that version.
        Observable.create((Subscriber<? super Integer> subscriber) -> readCachedAppConfig(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(version -> fetchAppConfigObservable(version))
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<AppConfigJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AppConfigJson appConfigJson) {
                        handleAppConfig(appConfigJson);
                    }

                    private void handleAppConfig(AppConfigJson appConfigJson) {
                        // Only a reply with version > 0 is applied; anything else leaves both the
                        // in-memory config and the cached file unchanged.
                        if (null != appConfigJson && appConfigJson.version > 0) {

                            // The host override is set before appConfig is replaced and the event
                            // is posted, so listeners react with the new share domain already
                            // active.
                            ApiHelper.setHostOverride(appConfigJson.config.shareDomain);

                            ConfigManager.this.appConfig = appConfigJson;

                            EventBus.getDefault().post(new ListEvent());

                            // This is the same file readCachedAppConfig reads, so this write
                            // becomes the seed for the next load.
                            File configFile = new File(
                                    BaseApplication.getAppContext().getFilesDir(),
                                    "app_config.json");
                            try {
                                String jsonText = JsonHelper.toJson(appConfigJson);
                                FileUtil.writeText(jsonText, configFile, FileUtil.charset);
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 读取缓存的App配置文件，完成后传出发送到网络的参数
     *
     * @param subscriber
     */
    private void readCachedAppConfig(Subscriber<? super Integer> subscriber) {
        // Emits the cached version, or 0 when the file holds no config with version > 0. The
        // cached config is applied before the fetch finishes. An unreadable or missing file (a new
        // install) emits 0 too, as the gray config's reader does, so the config is still fetched.
        try {
            File configFile = new File(BaseApplication.getAppContext()
                    .getFilesDir(), "app_config.json");
            String jsonText = FileUtil.readText(configFile, "utf-8");

            AppConfigJson appConfigJson = JsonHelper.fromJson(jsonText,
                    AppConfigJson.class);

            if (appConfigJson != null && appConfigJson.version > 0) {
                this.appConfig = appConfigJson;
                EventBus.getDefault().post(new ListEvent());
                subscriber.onNext(appConfigJson.version);
            } else {
                subscriber.onNext(0);
            }
        } catch (Exception ex) {
            subscriber.onNext(0);
        }

        // Completion always follows a single onNext, including the fallback cases.
        subscriber.onCompleted();
    }

    /**
     * 从服务端拉取App配置
     *
     * @param version 本地缓存的配置版本，没有缓存时为 0
     */
    private static Observable<AppConfigJson> fetchAppConfigObservable(final Integer version) {
        ConfigClient client = new ConfigClient();
        // The server receives the cached version (0 with no cache) and the device manufacturer.
        return client.loadAppConfig(version,
                Build.MANUFACTURER);
    }

    // 获取灰测配置
    public void loadGrayConfig() {

        // Same shape as the app config chain; the cached gray config is emitted only to trigger
        // the fetch.
        Observable.create((Subscriber<? super GrayConfig> subscriber) -> readCachedGrayConfig(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(mid -> fetchGrayConfigObservable(mid))
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<GrayConfig>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GrayConfig grayConfig) {
                        handleGrayConfig(grayConfig);
                    }

                    private void handleGrayConfig(GrayConfig o) {
                        // With a null reply the current gray config is kept, but the file write
                        // below still runs because it sits outside this check.
                        if (null != o) {
                            ConfigManager.this.grayConfig = o;

                            LoginGuard.clearPending(o);
                        }
                        File configFile = new File(BaseApplication.getAppContext()
                                .getFilesDir(),
                                "gray_config.json");
                        try {
                            String jsonText = JsonHelper.toJson(o);
                            FileUtil.writeText(jsonText, configFile, FileUtil.charset);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void readCachedGrayConfig(Subscriber<? super GrayConfig> subscriber) {
        try {
            File configFile = new File(BaseApplication.getAppContext()
                    .getFilesDir(), "gray_config.json");
            String jsonText = FileUtil.readText(configFile, "utf-8");
            GrayConfig config = JsonHelper
                    .fromJson(jsonText, GrayConfig.class);
            // Both a missing config and a read failure emit null rather than skipping, so flatMap
            // still receives one item and the fetch always runs.
            if (config != null) {
                this.grayConfig = config;
                subscriber.onNext(config);
            } else {
                subscriber.onNext(null);
            }
        } catch (Exception e) {
            subscriber.onNext(null);
        }

        subscriber.onCompleted();
    }

    private static Observable<GrayConfig> fetchGrayConfigObservable(final GrayConfig mid) {
        ConfigClient client = new ConfigClient();
        // The request takes no arguments; the seed passed in is not forwarded.
        return client.loadGrayConfig();
    }

    /**
     * 探测CDN
     */
    public void probeCdn() {

        // Without a network the whole probe is skipped, including the config fetch.
        if (!NetworkUtils.isNetworkAvailable(AppController.getAppContext())) {
            return;
        }

        // emptySource emits a single null only so that flatMap issues the probe config request.
        Observable.create((Subscriber<? super CDNProbeConfigJson> subscriber) -> emptySource(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(mid -> fetchCdnProbeObservable(mid))
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<CDNProbeConfigJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CDNProbeConfigJson cdnProbeConfigJson) {
                        handleCdnProbeConfig(cdnProbeConfigJson);
                    }

                    private void handleCdnProbeConfig(CDNProbeConfigJson o) {

                        try {

                            // A reply with no URLs ends the probe, because reportProbeResult would
                            // never reach a matching count.
                            if (null == o ||
                                    null == o.getUrls() ||
                                    o.getUrls().size() <= 0) {
                                return;
                            }

                            final CDNProbeConfigJson config = o;

                            // 随机延迟后再探测
                            int delaySec = o.getSec() <= 0 ? 300
                                    : new Random().nextInt(o.getSec());

                            // One list per probe run, shared by every callback so that
                            // reportProbeResult can tell when all URLs have answered.
                            final List<HashMap<String, Object>> results = new ArrayList<>();
                            Observable.just("CDNProbe")
                                    .delay(delaySec, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers
                                            .mainThread())
                                    .subscribe((Action1<String>) s -> runProbe(config, results, s));
                        } catch (Exception e) {

                        }
                    }

                    private void runProbe(final CDNProbeConfigJson config, final List<HashMap<String,
                            Object>> results, String s) {

                        // Success and failure both feed reportProbeResult, so a failed URL counts
                        // toward the total just like a successful one.
                        CdnProbeLauncher.submitAll(config.getUrls(), new ProbeResultCallback() {
                            @Override
                            public void onSuccess(CDNProbeData data) {
                                reportProbeResult(data, results, config);
                            }

                            @Override
                            public void onError(CDNProbeData data, Exception e) {
                                reportProbeResult(data, results, config);
                            }
                        });
                    }
                });
    }

    private static void emptySource(Subscriber<? super CDNProbeConfigJson> subscriber) {
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    // CDN参测工具获取配置
    private static Observable<CDNProbeConfigJson> fetchCdnProbeObservable(final CDNProbeConfigJson mid) {
        ConfigClient client = new ConfigClient();
        return client.loadCdnProbe();
    }

    /**
     * CDN参测结果上报
     *
     * @param probeData
     * @param results
     * @param config
     */
    private void reportProbeResult(CDNProbeData probeData, List<HashMap<String, Object>> results, CDNProbeConfigJson config) {
        try {

            results.add(probeData.buildData());
            // The batch is sent only when the result count equals the URL count; with three URLs,
            // the third callback serialises all three maps into one JSON array.
            if (results.size() == config.getUrls().size()) {
                // 所有网址，全部探测完成，上报服务器
                Gson gson = new Gson();
                String jsonText = gson.toJson(results);
                DownloadTracker.reportVideoDetect(jsonText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCdnImageServer() {
        // Any missing level of the config yields null instead of throwing.
        if (this.appConfig == null || this.appConfig.config == null || this.appConfig.config.cdnServer == null) {
            return null;
        } else {
            return this.appConfig.config.cdnServer.imageServer;
        }
    }

    public boolean isVideoHttpsForced() {
        // These flags read false until an app config has been loaded.
        if (this.appConfig == null || this.appConfig.config == null) {
            return false;
        }
        return this.appConfig.config.videoHttpsForceEnable();
    }

    public boolean isPreloadVideoInWifi() {
        if (this.appConfig == null || this.appConfig.config == null) {
            return false;
        }
        return this.appConfig.config.preLoadVideoInWifiEnable();
    }

    /**
     * 趋势入口
     */
    public boolean isTrendEntranceEnabled() {
        if (this.appConfig == null || this.appConfig.config == null) {
            return false;
        }
        return this.appConfig.config.trendEntranceEnable();
    }

    /**
     * 移动网络视频自动播放
     */
    public boolean isMobileAutoPlay() {
        if (appConfig != null && appConfig.config != null) {
            return appConfig.config.getMobileNetAutoPlay();
        } else {
            return false;
        }
    }

    public boolean isDefaultDisabled() {
        return false;
    }


    public LinkedHashMap<String, String> getExtraParams() {
        return null;
    }


    public LinkedHashMap<String, String> getHeaderParams() {
        return null;
    }


    public LinkedHashMap<String, String> getQueryParams() {
        return null;
    }

    public LinkedHashMap<String, String> getFormParams() {
        return null;
    }

    /**
     * Start-up loads (AppController.initBackground): the app config, the CDN probe settings and
     * the gray (experiment) config.
     */
    public void loadConfig() {
        loadAppConfig();
    }

    public void loadSettings() {
        probeCdn();
    }

    public void loadExperiments() {
        loadGrayConfig();
    }

    /**
     * The report reasons of the config's categories 1 to 4, or null when the config has none.
     */
    public LinkedHashMap<String, String> getOtherReason1Map() {
        return getOtherReasonMap(0);
    }

    public LinkedHashMap<String, String> getOtherReason2Map() {
        return getOtherReasonMap(1);
    }

    public LinkedHashMap<String, String> getOtherReason3Map() {
        return getOtherReasonMap(2);
    }

    public LinkedHashMap<String, String> getOtherReason4Map() {
        return getOtherReasonMap(3);
    }

    private LinkedHashMap<String, String> getOtherReasonMap(int category) {
        // Categories are zero-based indexes into reportReasons, and the size check avoids an
        // out-of-bounds read; with three lists, getOtherReason4Map asks for index 3 and gets null.
        if (appConfig == null || appConfig.config == null || appConfig.config.reportReasons == null
                || appConfig.config.reportReasons.size() <= category) {
            return null;
        }
        return appConfig.config.reportReasons.get(category);
    }
}
