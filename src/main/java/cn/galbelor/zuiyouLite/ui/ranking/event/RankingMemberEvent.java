/*
 * Wraps one member object for posting on the event bus once a ranking has loaded.
 */
package cn.galbelor.zuiyouLite.ui.ranking.event;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

public class RankingMemberEvent {

    public MemberInfoBean member;

    public RankingMemberEvent(MemberInfoBean member) {
        this.member = member;
    }
}
