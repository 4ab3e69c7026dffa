/*
 * Holds the int enable flag and msg text from an account check reply.
 */
package cn.galbelor.zuiyouLite.json.account;

import com.google.gson.annotations.SerializedName;

public class AccountCheckJson {
    @SerializedName("enable")
    public int enable;
    @SerializedName("msg")
    public String msg;
}
