/*
 * Carries a single boolean flag passed to the constructor.
 */
package cn.galbelor.zuiyouLite.event;

public class FlagEvent {

    public boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
