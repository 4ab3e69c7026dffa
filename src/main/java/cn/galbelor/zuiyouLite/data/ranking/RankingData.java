/*
 * Gson model of one ranking reply, mapping the server keys to the fields below.
 */
package cn.galbelor.zuiyouLite.data.ranking;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One ranking list (daily, weekly or monthly): the viewer's own entry, the current rows, the
 * past period's top members shown in the header, and the seconds left in the period.
 */
public class RankingData {

    /**
     * Left null when the reply has no owner key; the two lists are likewise null when their keys
     * are absent.
     */
    @SerializedName("owner")
    public MemberInfoBean member;

    @SerializedName("tops")
    public List<MemberInfoBean> members;

    @SerializedName("past_tops")
    public List<MemberInfoBean> topMembers;

    /**
     * Defaults to -1, which hides the header countdown; an empty RankingData shows none.
     */
    @SerializedName("time_down")
    public long timestamp = -1L;
}
