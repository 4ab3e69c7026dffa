/*
 * Gson fills this holder with the integer ret field of a response.
 */
package cn.galbelor.zuiyouLite.json;

import com.google.gson.annotations.SerializedName;

public class StatisticsJson {

    @SerializedName(value = "ret")
    public int ret;
}
