/*
 * Holds the diagnosis switch and sampling settings, one Config for each kind of traffic, which
 * DiagnosisReporter reads to decide whether to keep a record.
 */
package cn.galbelor.zuiyouLite.common.network.diagnosis;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Diagnosis {
    @SerializedName("api")
    public Config api;

    @SerializedName("image")
    public Config image;

    @SerializedName("video")
    public Config video;

    // 配置项
    @Keep
    public static class Config {
        @SerializedName("enable")
        public int enable;

        @SerializedName("sample")
        public int sample;
    }
}
