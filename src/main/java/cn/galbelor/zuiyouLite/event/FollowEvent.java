/*
 * Pairs a member id with a follow flag, taken in that argument order.
 */
package cn.galbelor.zuiyouLite.event;

public class FollowEvent {

    public boolean follow;
    public long memberId;

    public FollowEvent(long memberId, boolean follow) {
        this.follow = follow;
        this.memberId = memberId;
    }
}
