/*
 * Holds a single public boolean that can be changed after construction.
 */
package cn.galbelor.zuiyouLite.ui.slide;

public class FlagHolder {
    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
