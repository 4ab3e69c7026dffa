/*
 * Holds a log command that Gson fills from JSON keys such as mask, opid and max_size; the upload
 * tasks read only opid.
 */
package cn.galbelor.zuiyouLite.ui.debug.log;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LogCommand {
    @SerializedName("mask")
    public int mask;

    @SerializedName("cellular")
    public int cellular;

    @SerializedName("type")
    public int type;

    @SerializedName("mid")
    public long mid;

    @SerializedName("clientid")
    public String clientId;

    @SerializedName("opid")
    public String opid;

    @SerializedName("max_size")
    public int maxSize;
}
