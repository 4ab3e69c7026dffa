/*
 * Holds four integer push-setting values that Gson fills from the JSON keys good, indirect, msg
 * and review; toString prints them in its own fixed order.
 */
package cn.galbelor.zuiyouLite.api.user;

import com.google.gson.annotations.SerializedName;

public class SettingJson {
    @SerializedName("good")
    public int good;
    @SerializedName("indirect")
    public int indirect;
    @SerializedName("msg")
    public int msg;
    @SerializedName("review")
    public int review;

    @Override
    public String toString() {
        return "SettingJson{" +
                "good=" + good +
                ", review=" + review +
                ", msg=" + msg +
                ", indirect=" + indirect +
                '}';
    }
}
