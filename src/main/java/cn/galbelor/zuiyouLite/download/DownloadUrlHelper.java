/*
 * Keeps an on/off switch in the common shared preferences, off until setHttpsEnabled(true) is
 * called; while it is on, convertUrlToHttps rewrites a video bean's urlWithWM from http to https
 * before it is used.
 */
package cn.galbelor.zuiyouLite.download;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;

public class DownloadUrlHelper {
    private static String httpsEnableKey = "down_url_https_enable";

    public static void setHttpsEnabled(boolean enabled) {
        AppStore.getCommonPrefs()
                .edit()
                .putBoolean(httpsEnableKey, enabled)
                .apply();
    }

    public static boolean isHttpsEnabled() {
        return AppStore.getCommonPrefs().getBoolean(httpsEnableKey, false);
    }

    public static void convertUrlToHttps(ServerVideoBean videoBean) {
        if (!isHttpsEnabled()) {
            return;
        }

        if (videoBean != null && !TextUtils.isEmpty(videoBean.urlWithWM) && !videoBean.urlWithWM.startsWith("https")) {
            videoBean.urlWithWM = videoBean.urlWithWM.replace("http", "https");
        }
    }
}
