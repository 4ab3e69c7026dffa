/*
 * Declares the single entry point for uploading a batch of local media with a type string, a
 * progress listener and a result callback.
 */
package cn.galbelor.zuiyouLite.upload;

import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.upload.callback.UploadResultCallback;
import cn.galbelor.zuiyouLite.upload.progress.UploadProgressListener;

import java.util.List;

public interface MediaUploader {
    void upload(List<LocalMedia> medias, String type, UploadProgressListener<LocalMedia> listener, UploadResultCallback callback);
}
