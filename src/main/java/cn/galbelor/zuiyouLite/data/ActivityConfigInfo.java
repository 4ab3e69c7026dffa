/*
 * Holds one activity configuration entry. Gson can fill it through the annotated keys, or fromJson
 * and fromJsonArray can fill it by hand from org.json objects using the same keys.
 */
package cn.galbelor.zuiyouLite.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityConfigInfo {

    public static final int TYPE_POST = 101;
    public static final int TYPE_TOPIC = 102;
    public static final int TYPE_H5 = 103;

    @SerializedName("type")
    public int type;
    @SerializedName("url_img")
    public String url;
    @SerializedName("dur")
    public int dur;
    @SerializedName("et")
    public long et;
    @SerializedName("st")
    public long st;
    @SerializedName("pid")
    public long pid;
    @SerializedName("tid")
    public long tid;
    @SerializedName("url_click")
    public String h5Url;

    public static List<ActivityConfigInfo> fromJsonArray(JSONArray array) {
        List<ActivityConfigInfo> resultList = new ArrayList<>();
        // An element that is not a JSON object throws inside the loop and is skipped, so the
        // result may be shorter than the array; for example, three elements with one string among
        // them yield two entries.
        for (int i = 0; i < array.length(); i++) {
            try {
                resultList.add(fromJson(array.getJSONObject(i)));
            } catch (Exception e) {
                // ignored
            }
        }
        return resultList;
    }

    public static ActivityConfigInfo fromJson(JSONObject obj) {
        ActivityConfigInfo mInfo = new ActivityConfigInfo();
        // The opt getters never throw on absent keys: missing numbers become 0 and missing strings
        // become empty.
        mInfo.type = obj.optInt("type");
        mInfo.url = obj.optString("url_img");
        mInfo.dur = obj.optInt("dur");
        mInfo.et = obj.optLong("et");
        mInfo.st = obj.optLong("st");
        mInfo.pid = obj.optLong("pid");
        mInfo.tid = obj.optLong("tid");
        mInfo.h5Url = obj.optString("url_click");
        return mInfo;
    }
}
