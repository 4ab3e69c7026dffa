/*
 * Carries one long time value passed to the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class TimeEvent {
    public long time;

    public TimeEvent(long time) {
        this.time = time;
    }
}
