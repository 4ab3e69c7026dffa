/*
 * Holds start and end values; the constructor does not check their order.
 */
package cn.galbelor.zuiyouLite.event;

public class RangeEvent {
    public long start;
    public long end;

    public RangeEvent(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
