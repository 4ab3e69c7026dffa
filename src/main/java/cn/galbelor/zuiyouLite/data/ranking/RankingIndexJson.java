/*
 * Holds the daily, weekly and monthly top member lists read from JSON, with a check that all three
 * are usable.
 */
package cn.galbelor.zuiyouLite.data.ranking;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankingIndexJson {

    @SerializedName("daily_tops")
    public List<MemberInfoBean> dailyList;

    @SerializedName("weekly_tops")
    public List<MemberInfoBean> weeklyList;

    @SerializedName("monthly_tops")
    public List<MemberInfoBean> monthlyList;

    public boolean isValid() {
        // Each list must be present and hold at least three members; a null, empty or two-item
        // list makes the whole index invalid.
        if (CollectionUtils.isEmpty(dailyList) || dailyList.size() < 3) {
            return false;
        }
        if (CollectionUtils.isEmpty(weeklyList) || weeklyList.size() < 3) {
            return false;
        }
        if (CollectionUtils.isEmpty(monthlyList) || monthlyList.size() < 3) {
            return false;
        }
        return true;
    }
}
