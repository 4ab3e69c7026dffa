/*
 * Holds a ranking owner, the current and past top members, and a time_down value from JSON.
 */
package cn.galbelor.zuiyouLite.data.ranking;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankingItem {

    @SerializedName("owner")
    public MemberInfoBean owner;

    /**
     * Stays -1 when the JSON lacks the key, because Gson keeps field defaults.
     */
    @SerializedName("time_down")
    public long timeDown = -1L;

    @SerializedName("tops")
    public List<MemberInfoBean> tops;

    @SerializedName("past_tops")
    public List<MemberInfoBean> pastTops;
}
