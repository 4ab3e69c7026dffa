/*
 * Builds the device, network and account fields that accompany API requests, and assembles request
 * and share URLs from host values kept in static fields. The two param builders read the same
 * sources: build and device values, a network code from getNetworkType, the account's user ID and
 * token, and a lazily cached Android ID. The URL helpers draw on three hosts. apiHost serves
 * requests, and a non-empty debug host tag overrides it in currentApiHost. hostOverride replaces
 * every "$$" placeholder in resolveUrl and its same-result wrappers, and the configured CDN image
 * server is used by getServerHost. All state is static, so a setter call changes every later URL
 * built anywhere.
 */
package cn.galbelor.zuiyouLite.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.AppVersion;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.device.ImsiProvider;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.ConfigManager;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.debug.DebugHelper;
import com.solvevio.analytics.adjust.AdjustAnalytics;
import com.solvevio.network.custom.interceptor.DynamicHostInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
    /**
     * Default request host; resetApiHost restores this value and setApiHost replaces it only with
     * non-empty input.
     */
    private static String apiHost = "api.host.example";

    /**
     * Read once from the settings provider and reused; both param builders read it again only
     * while it is null or empty.
     */
    private static String androidId;
    /**
     * Host substituted for "$$" by resolveUrl; setHostOverride ignores empty input, so once set it
     * cannot be cleared through that method.
     */
    private static String hostOverride = "";

    /**
     * Set to AppVersion.getVersion() on first use by the param builders: fillCommonParams refills
     * it when null or empty, buildCommonParams only when null.
     */
    public static String userAgent;

    /**
     * Reduces the active connection to a code: 1 for Wi-Fi, and for mobile 2, 3 or 4 by grouping
     * subtypes by generation (CDMA/GPRS/EDGE, then UMTS/HSDPA/EVDO, then LTE). Any other case
     * returns 9, for example a connected Ethernet link, a missing connectivity service or no
     * active network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A network that is still connecting or is disconnected counts as no network and falls
            // through to 9.
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                int netType = netInfo.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    int subType = netInfo.getSubtype();
                    if (subType == TelephonyManager.NETWORK_TYPE_CDMA ||
                            subType == TelephonyManager.NETWORK_TYPE_GPRS ||
                            subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                        return 2;
                    } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS ||
                            subType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                            subType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                            subType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                            subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                        return 3;
                    } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                        return 4;
                    }
                }
            }
        }
        // Also reached for mobile subtypes absent from the lists above, such as HSPA or NR, which
        // therefore share code 9 with having no connection.
        return 9;
    }

    /**
     * Writes the common fields into the caller's object in place, overwriting any key it already
     * had. A JSONException from any put is swallowed and stops the remaining puts, so the object
     * can come back partly filled.
     */
    public static void fillCommonParams(JSONObject params) {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = AppVersion.getVersion();
        }
        final int sdkVersion = Build.VERSION.SDK_INT;
        try {
            params.put("", "1.1.6");
            params.put("", 0);
            params.put("", sdkVersion);
            params.put("h_app", getAppTag());
            params.put("h_model", Build.MODEL);
            params.put("h_did", AppController.instance().deviceID());
            params.put("", ApiHelper.getNetworkType(BaseApplication.getAppContext()));
            params.put("", AppController.instance().packageChannel());
            params.put("", System.currentTimeMillis());
            params.put("h_lang", "");
            params.put("h_pkg", "");
            // optBoolean reads an absent key as false, so user ID and token are added unless the
            // caller set "fastlogin" to true; in that case the flag itself is removed so it is not
            // sent.
            if (params.optBoolean("fastlogin")) {
                params.remove("fastlogin");
            } else {
                params.put("", AppStore.getAccountManager().getUserId());
                params.put("token", AppStore.getAccountManager().getToken());
            }
            // Cached in the static field so the content resolver is queried only while no ID has
            // been stored.
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.System.getString(BaseApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            params.put("android_id", androidId);
            // The advertising ID and IMSI keys appear only when their providers return non-empty
            // values, so receivers must treat both as optional.
            if (!TextUtils.isEmpty(AdjustAnalytics.getAdId())) {
                params.put("gps_adid", AdjustAnalytics.getAdId());
            }
            if (!TextUtils.isEmpty(ImsiProvider.getImsi())) {
                params.put("h_imsi", ImsiProvider.getImsi());
            }
        } catch (JSONException e) {
        }
    }

    public static String getAppTag() {
        DebugHelper.getInstance().getHostTag();

        return "";
    }

    /**
     * Same fields as fillCommonParams on a new object, but user ID and token are always added
     * because there is no "fastlogin" handling. Each call reads the clock and network state anew.
     */
    public static JSONObject buildCommonParams() {
        final JSONObject params = new JSONObject();
        if (userAgent == null) {
            userAgent = AppVersion.getVersion();
        }
        final int sdkVersion = Build.VERSION.SDK_INT;
        try {
            params.put("", "1.1.6");
            params.put("", 0);
            params.put("", sdkVersion);
            params.put("h_app", getAppTag());
            params.put("h_model", Build.MODEL);
            params.put("h_did", AppController.instance().deviceID());
            params.put("", ApiHelper.getNetworkType(BaseApplication.getAppContext()));
            params.put("", AppStore.getAccountManager().getUserId());
            params.put("", AppController.instance().packageChannel());
            params.put("", System.currentTimeMillis());
            params.put("token", AppStore.getAccountManager().getToken());
            params.put("h_lang", "");
            params.put("h_pkg", "");
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.System.getString(BaseApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            params.put("android_id", androidId);
            if (!TextUtils.isEmpty(AdjustAnalytics.getAdId())) {
                params.put("gps_adid", AdjustAnalytics.getAdId());
            }
            if (!TextUtils.isEmpty(ImsiProvider.getImsi())) {
                params.put("h_imsi", ImsiProvider.getImsi());
            }
        } catch (JSONException e) {
        }
        return params;
    }


    /**
     * Serializes a freshly built object, so every call carries the current timestamp and network
     * code.
     */
    public static String getCommonParamsString() {
        return buildCommonParams().toString();
    }

    /**
     * Fills a new, empty object; because it has no "fastlogin" flag, the account fields are always
     * included.
     */
    public static JSONObject createCommonParams() {
        final JSONObject params = new JSONObject();
        ApiHelper.fillCommonParams(params);
        return params;
    }

    public static String buildUrl(String path, long id, String type) {
        String url = "http://" + getServerHost() + path + id;
        if (type == null || TextUtils.isEmpty(type)) {
            return url;
        }
        return url + type;
    }

    /**
     * Uses the configured CDN image server when it is non-empty, otherwise an empty string.
     */
    public static String getServerHost() {
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getCdnImageServer())) {
            return ConfigManager.getInstance().getCdnImageServer();
        }

        return "";
    }

    public static void resetApiHost() {
        ApiHelper.apiHost = "api.host.example";
    }

    /**
     * Null or empty input is ignored and keeps the current host; resetApiHost is the way back to
     * the default.
     */
    public static void setApiHost(String apiHost) {
        if (TextUtils.isEmpty(apiHost)) {
            return;
        }
        ApiHelper.apiHost = apiHost;
    }

    public static String getApiHost() {
        return apiHost;
    }

    /**
     * The API host in use: the debug host while the debug API is chosen, else the API host.
     */
    public static String currentApiHost() {
        // The debug tag is read on every call, so switching the debug host affects the next URL
        // built without any reset.
        String debugHost = DebugHelper.getInstance().getHostTag();
        return TextUtils.isEmpty(debugHost) ? apiHost : debugHost;
    }

    /**
     * Null or empty input is ignored, leaving the previous override in place.
     */
    public static void setHostOverride(String override) {
        if (TextUtils.isEmpty(override)) {
            return;
        }
        hostOverride = override;
    }

    public static String resolveUrl(String rawUrl) {
        return replaceHostPlaceholder(rawUrl, hostOverride);
    }

    // "$$" in a URL stands for the host
    public static String replaceHostPlaceholder(String rawUrl, String replacement) {
        // Null or empty URLs come back unchanged, which avoids a NullPointerException from
        // replace. String.replace substitutes every "$$", not just the first.
        if (TextUtils.isEmpty(rawUrl)) {
            return rawUrl;
        }
        return rawUrl.replace("$$", replacement);
    }

    /**
     * Returns the same as resolveUrl, as do getUrl and buildUrl(String): the placeholder is
     * replaced by the override host.
     */
    public static String stripHostPlaceholder(String url) {
        return resolveUrl(url);
    }

    public static String getUrl(String rawUrl) {
        return resolveUrl(rawUrl);
    }

    public static String buildUrl(String rawUrl) {
        return resolveUrl(rawUrl);
    }

    public static String buildPostUrl(PostDataBean postDataBean) {
        return resolveUrl("http://$$/post/") + postDataBean.postId;
    }

    public static String buildPostUrlById(long postId) {
        return resolveUrl("http://$$/post/") + postId;
    }

    public static String buildRequestUrl(String path) {
        String host = ApiHelper.currentApiHost();
        String suffix = "http";
        if (AppStore.getConfigManager().isDefaultDisabled()) {
            suffix = "https";
        }
        return suffix + "://" + host + path;
    }

    private static String orEmptyString(String str) {
        return nullToEmpty(str);
    }

    /**
     * The provider passes each host through unchanged, except that null becomes an empty string.
     */
    public static DynamicHostInterceptor.DynamicHostProvider getUrlTransformer() {
        return str -> orEmptyString(str);
    }

    /**
     * Returns "" for null as well as for empty input.
     */
    public static String nullToEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return string;
    }
}
