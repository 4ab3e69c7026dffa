/*
 * Maps an update reply and renames its keys: member_info becomes member, mid becomes memberId, and
 * point_inc becomes incPoint.
 */
package cn.galbelor.zuiyouLite.json.account;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

public class UpdateJson {
    @SerializedName("member_info")
    public MemberInfoBean member;
    @SerializedName("mid")
    public long memberId;
    @SerializedName("point_inc")
    public int incPoint;
}
