/*
 * Callback interface with a single no-argument completion notification.
 */
package cn.galbelor.zuiyouLite.common.action;

public interface ShareCallback {
    void onComplete();
}
