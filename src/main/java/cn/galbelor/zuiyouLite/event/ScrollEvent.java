/*
 * Carries one long position, assigned directly with no constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class ScrollEvent {
    public long position;
}
