/*
 * Builds a JSON object with the account's user status, nickname and a top inset, adds shared
 * request parameters, URL-encodes it and appends it to the given URL as the deviceinfo query
 * parameter.
 */
package cn.galbelor.zuiyouLite.ui.webview;

import android.os.Build;
import android.view.Window;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.account.AccountInfoProvider;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.android.b.a.c;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WebDeviceInfo {

    /**
     * 拼接deviceInfo
     */
    public static String appendDeviceInfo(Window window, String originUrl) {
        JSONObject deviceJs = new JSONObject();
        AccountInfoProvider accountManager = AppStore.getAccountManager();

        // Member id 0 gives status 0; otherwise a guest gives 1 and any other account 2, so id 42
        // on a non-guest account gives 2.
        int userStatus = accountManager.getMemberId() == 0 ? 0 : (accountManager.isGuest() ? 1 : 2);

        // A failing put is caught and logged, keeping the fields already written, and the common
        // parameters are still added afterwards.
        try {
            deviceJs.put("userstatus", userStatus);

            MemberInfoBean myInfo = accountManager.getMemberInfo();

            deviceJs.put("locale", "");
            if (myInfo != null) {
                deviceJs.put("nickname", myInfo.nickName);
            }
            //沉浸式通知栏高度
            if (window != null && Build.VERSION.SDK_INT >= 21) {
                // The height from c.b is divided by the screen density, so 72 at density 3 gives
                // 24.
                deviceJs.put("paddingTop", c.b(window).height() / DensityUtil.getDensity());
            } else {
                // A null window or an API level below 21 reports a top inset of 0.
                deviceJs.put("paddingTop", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiHelper.fillCommonParams(deviceJs);
        String deviceInfo = deviceJs.toString();
        String encodeDeviceInfo = "";
        try {
            // UTF-8 is required on every Java platform, so this catch is not expected to run.
            encodeDeviceInfo = URLEncoder.encode(deviceInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (originUrl.contains("?")) {
            originUrl += "&deviceinfo=" + encodeDeviceInfo;
        } else {
            originUrl += "?deviceinfo=" + encodeDeviceInfo;
        }
        return originUrl;
    }

}
