/*
 * Holds the ids and link returned when a post or comment is shared. @Keep marks the class to be
 * kept by code shrinking.
 */
package cn.galbelor.zuiyouLite.json.post;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShareIdsJson {

    @SerializedName("link")
    public String link;
    @SerializedName("pid")
    public long pid;
    @SerializedName("rid")
    public long rid;
    @SerializedName("tid")
    public long tid;
    @SerializedName("ugcid")
    public long ugcid;

    /**
     * Prints the ids in the order pid, tid, rid, ugcid, followed by link, which differs from the
     * declaration order.
     */
    @Override
    public String toString() {
        return "ShareIdsJson{" +
                "pid=" + pid +
                ", tid=" + tid +
                ", rid=" + rid +
                ", ugcid=" + ugcid +
                ", link=" + link +
                '}';
    }
}
