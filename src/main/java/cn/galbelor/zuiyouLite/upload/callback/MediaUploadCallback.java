/*
 * onError carries no LocalMedia, unlike the other two methods, so it does not name the file that
 * failed.
 */
package cn.galbelor.zuiyouLite.upload.callback;

import cn.galbelor.zuiyouLite.data.media.LocalMedia;

/**
 * Outcome of uploading one media file; progress values are (total, sent) bytes.
 */
public interface MediaUploadCallback {
    void onSuccess(LocalMedia media);

    void onProgress(LocalMedia media, long totalSize, long currentSize);

    void onError(Throwable e);
}
