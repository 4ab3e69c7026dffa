/*
 * Holds a guest registration reply: the did_action text, the numeric mid, and the pw and token
 * strings.
 */
package cn.galbelor.zuiyouLite.json.account;

import com.google.gson.annotations.SerializedName;

public class GuestRegisterJson {
    @SerializedName("did_action")
    public String didAction;
    @SerializedName("mid")
    public long mid;
    @SerializedName("pw")
    public String pw;
    @SerializedName("token")
    public String token;
}
