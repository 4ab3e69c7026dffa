/*
 * Shares its name with upload.listener.UploadProgressListener but is a different type: it is
 * generic over the uploaded item and has no percentage.
 */
package cn.galbelor.zuiyouLite.upload.progress;

/**
 * Progress of a batch upload per item: prepared, then (total, sent) bytes. Both do nothing unless
 * overridden.
 */
public class UploadProgressListener<T> {
    public void onPrepared(T item) {
    }

    public void onProgress(T item, long totalSize, long currentSize) {
    }
}
