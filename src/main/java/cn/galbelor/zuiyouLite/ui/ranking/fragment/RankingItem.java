/*
 * Holds one row of the ranking list; the constructor chosen sets its type, giving a header with
 * top members, rank and timestamp, a single member, or an empty placeholder.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingItem {

    // 1: header, 2: member row, 3: empty placeholder
    public int type;
    public List<MemberInfoBean> members;
    public MemberInfoBean member;
    public int rank;
    public long timestamp;

    RankingItem(List<MemberInfoBean> members, int rank, long timestamp) {
        // The top members are copied into a fresh list only when non-empty, so null or empty input
        // leaves members null.
        if (!CollectionUtils.isEmpty(members)) {
            if (this.members == null) this.members = new ArrayList<>();
            this.members.clear();
            this.members.addAll(members);
        }
        this.rank = rank;
        this.timestamp = timestamp;
        type = 1;
    }

    RankingItem(MemberInfoBean member) {
        if (null != member) {
            this.member = member;
        }
        type = 2;
    }

    RankingItem() {
        type = 3;
    }
}
