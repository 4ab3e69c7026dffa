/*
 * Carries a single int index given to the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class IndexEvent {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
