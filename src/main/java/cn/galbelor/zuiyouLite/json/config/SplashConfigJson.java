/*
 * Holds a splash configuration reply: a long version, an int status and a list of
 * ActivityConfigInfo entries.
 */
package cn.galbelor.zuiyouLite.json.config;

import cn.galbelor.zuiyouLite.data.ActivityConfigInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SplashConfigJson {

    @SerializedName("version")
    public long version;

    @SerializedName("status")
    public int status;

    @SerializedName("list")
    public List<ActivityConfigInfo> list;
}
