package cn.galbelor.zuiyouLite.data.ranking;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankingIndexJson {

    @SerializedName("daily_tops")
    public List<MemberInfoBean> dailyTops;

    @SerializedName("weekly_tops")
    public List<MemberInfoBean> weeklyTops;

    @SerializedName("monthly_tops")
    public List<MemberInfoBean> monthlyTops;

    /**
     * True only when the daily, weekly and monthly lists each hold at least three members. isEmpty
     * catches null before size is read.
     */
    public boolean hasEnoughTops() {
        if (CollectionUtils.isEmpty(dailyTops) || dailyTops.size() < 3) {
            return false;
        }
        if (CollectionUtils.isEmpty(weeklyTops) || weeklyTops.size() < 3) {
            return false;
        }
        if (CollectionUtils.isEmpty(monthlyTops) || monthlyTops.size() < 3) {
            return false;
        }
        return true;
    }
}
