/*
 * Contract shared by the upload tasks; upload returns no result to its caller.
 */
package cn.galbelor.zuiyouLite.ui.debug.log;

public interface LogUploadTask {
    void upload();
}
