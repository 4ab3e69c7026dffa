/*
 * Carries one member id, assigned by the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class MemberIdEvent {

    public long memberId;

    public MemberIdEvent(long memberId) {
        this.memberId = memberId;
    }
}
