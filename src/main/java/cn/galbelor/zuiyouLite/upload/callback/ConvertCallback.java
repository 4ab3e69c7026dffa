/*
 * Called once per conversion; a null e means success.
 */
package cn.galbelor.zuiyouLite.upload.callback;

/**
 * Result of turning uploaded files into media ids: null on success, else the error.
 */
public interface ConvertCallback {
    void onConverted(Exception e);
}
