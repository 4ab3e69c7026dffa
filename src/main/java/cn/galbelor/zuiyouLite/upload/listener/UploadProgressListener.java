/*
 * FileRequestBody calls this after each chunk it writes, with the percentage already derived from
 * the two byte counts.
 */
package cn.galbelor.zuiyouLite.upload.listener;

/**
 * Byte progress of one request body: total bytes, bytes sent, and the percentage sent.
 */
public interface UploadProgressListener {
    void onProgress(long totalSize, long currentSize, int percent);
}
