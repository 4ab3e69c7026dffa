/*
 * Wraps a single Notify for passing around; after the no-argument constructor, getPushData returns
 * null.
 */
package cn.galbelor.zuiyouLite.push.c;

import cn.galbelor.zuiyouLite.push.data.Notify;

public class PushDataHolder {

    private Notify pushData;

    public PushDataHolder() {

    }

    public PushDataHolder(Notify pushData) {
        this.pushData = pushData;
    }

    public Notify getPushData() {
        return pushData;
    }

}
