/*
 * Holds the host lists for api, img and video traffic, each a list of maps from a string to host
 * lists, along with the httpdns entries, a backoff int and a diagnosis-video flag.
 */
package cn.galbelor.zuiyouLite.json.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class SmartDnsConfigJson {
    @SerializedName("diagnosis-video")
    public boolean diagnosisVideo;

    @SerializedName("api")
    public List<HashMap<String, List<String>>> apiHostList;

    @SerializedName("img")
    public List<HashMap<String, List<String>>> imageHostList;

    @SerializedName("video")
    public List<HashMap<String, List<String>>> videoHostList;

    @SerializedName("httpdns")
    public List<String> httpdns;

    @SerializedName("backoff")
    public int backoff;
}
