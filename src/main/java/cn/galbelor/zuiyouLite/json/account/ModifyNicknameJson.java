/*
 * Wraps a nickname change reply: member_info is parsed into a MemberInfoBean, and mid holds the
 * member's numeric id.
 */
package cn.galbelor.zuiyouLite.json.account;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

public class ModifyNicknameJson {

    @SerializedName("member_info")
    public MemberInfoBean memberInfo;

    @SerializedName("mid")
    public long mid;
}
