/*
 * Gson model of the probe settings, read through two getters.
 */
package cn.galbelor.zuiyouLite.json.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * CDN probe settings: the URLs to probe and the upper bound, in seconds, of the random delay
 * before probing. No URLs means no probe.
 */
public class CDNProbeConfigJson {

    /**
     * Null when the reply has no urls key.
     */
    @SerializedName("urls")
    private List<String> urls;

    /**
     * 0 when the key is absent.
     */
    @SerializedName("sec")
    private int sec;

    public List<String> getUrls() {
        return urls;
    }

    public int getSec() {
        return sec;
    }
}
