/*
 * Holds the count int from an alert count reply.
 */
package cn.galbelor.zuiyouLite.json.like;

import com.google.gson.annotations.SerializedName;

public class AlertCountJson {
    @SerializedName("count")
    public int count;
}
