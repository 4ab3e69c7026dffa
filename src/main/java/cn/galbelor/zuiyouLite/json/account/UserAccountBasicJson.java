/*
 * Holds an account reply with the mid, token, pw, the register int and the member_info object.
 */
package cn.galbelor.zuiyouLite.json.account;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

public class UserAccountBasicJson {

    @SerializedName("mid")
    public long mid;

    @SerializedName("token")
    public String token;

    /**
     * Gson reads this field from either the "pw" key or the "passwd" key, but always writes it
     * back as "pw".
     */
    @SerializedName(value = "pw", alternate = {"passwd"})
    public String pw;

    @SerializedName("register")
    public int register;

    @SerializedName("member_info")
    public MemberInfoBean memberInfo;
}
