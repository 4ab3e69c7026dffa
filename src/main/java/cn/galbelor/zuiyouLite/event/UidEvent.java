/*
 * Holds one member id in a public field, with no constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class UidEvent {
    public long memberId;
}
