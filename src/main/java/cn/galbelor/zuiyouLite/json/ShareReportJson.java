/*
 * Gson maps a response's incPoint and logindays integer fields onto this holder.
 */
package cn.galbelor.zuiyouLite.json;

import com.google.gson.annotations.SerializedName;

public class ShareReportJson {

    @SerializedName(value = "incPoint")
    public int incPoint;

    @SerializedName(value = "logindays")
    public int logindays;

}
