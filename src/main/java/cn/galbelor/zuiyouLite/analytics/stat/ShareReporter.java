/*
 * Lazy singleton (created when the holder class first loads) that sends share reports to the share
 * service. reportShare builds a JSON body: "rid" is included only when non-zero, "oid" and "otype"
 * only when oType is non-zero, "from" falls back to "", and "button" is included only when
 * non-empty. sendReport posts it on the io scheduler. A returned incPoint of 0 or more is saved
 * under "key_show_share_point", and errors are ignored. channelName maps a result code to a
 * channel string.
 */
package cn.galbelor.zuiyouLite.analytics.stat;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.api.share.ShareService;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.json.ShareReportJson;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareReporter {
    private ShareReporter() {
    }

    private static class SingletonHolder {
        private static ShareReporter instance = new ShareReporter();
    }

    public static ShareReporter getInstance() {
        return SingletonHolder.instance;
    }

    public void reportShare(String type, long pid, long rid, String from, String to, String button) {
        // Passes oType 0 and oId 0, so reports from here never carry "oid" or "otype".
        buildShareReport(type, pid, rid, 0, 0, from, to, button);
    }

    private void buildShareReport(String type, long pid, long rid, int oType, long oId, String from, String to, String button) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);//分享类型
            jsonObject.put("pid", pid);//分享post
            if (rid != 0) {
                jsonObject.put("rid", rid);
            }
            if (oType != 0) {
                jsonObject.put("oid", oId);
                jsonObject.put("otype", oType);
            }
            if (TextUtils.isEmpty(from)) {
                jsonObject.put("from", "");
            } else {
                jsonObject.put("from", from);//调用点
            }
            if (!TextUtils.isEmpty(button)) {
                jsonObject.put("button", button);//点击分享按钮点
            }
            // A null "to" leaves the key out, because JSONObject.put removes a name given null.
            jsonObject.put("to", to);//分享渠道
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even after a JSONException, with whatever keys were put before it.
        sendReport(jsonObject);
    }

    private void sendReport(JSONObject jsonObject) {
        ServiceFactory.create(ShareService.class)
                .shareReport(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        ShareReportJson shareReportJson = (ShareReportJson) o;
                        if (shareReportJson != null) {
                            // A negative incPoint leaves the stored value unchanged.
                            if (shareReportJson.incPoint >= 0) {
                                AppStore.getCommonPrefs().edit().putInt("key_show_share_point", shareReportJson.incPoint).apply();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Codes 1 to 6 and 1004 map to channel names (for example 3 gives "ins_link"); any other code
     * gives null.
     */
    public static String channelName(int resultCode) {
        if (1 == resultCode) {
            return "whatsapp";
        }
        if (2 == resultCode) {
            return "line";
        }
        if (3 == resultCode) {
            return "ins_link";
        }
        if (4 == resultCode) {
            return "ins_media";
        }
        if (5 == resultCode) {
            return "messenger";
        }
        if (6 == resultCode) {
            return "facebook";
        }
        if (1004 == resultCode) {
            return "copy_link";
        }
        return null;
    }
}
