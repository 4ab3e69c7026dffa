/*
 * Gives empty bodies to both UploadResultCallback methods and adds onFinished and onError. A
 * subclass overrides only what it needs, and this class calls none of them itself.
 */
package cn.galbelor.zuiyouLite.upload.callback;

import cn.galbelor.zuiyouLite.data.media.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload callback whose parts are all optional: the result of a batch, and the end (or the error)
 * of the sequential file uploads.
 */
public abstract class UploadCallback implements UploadResultCallback {
    @Override
    public void onSuccess(List<Long> videoIds, List<Long> mediaIds, ArrayList<LocalMedia> medias) {
    }

    @Override
    public void onFailure(Throwable e) {
    }

    public void onFinished() {
    }

    public void onError(Throwable e) {
    }
}
