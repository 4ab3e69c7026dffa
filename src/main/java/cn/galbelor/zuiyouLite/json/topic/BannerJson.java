/*
 * Gson maps the JSON keys "upid" and "list" onto a version number and activity config entries.
 */
package cn.galbelor.zuiyouLite.json.topic;

import cn.galbelor.zuiyouLite.data.ActivityConfigInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerJson {
    @SerializedName("upid")
    public long version;
    @SerializedName("list")
    public List<ActivityConfigInfo> structList;
}
