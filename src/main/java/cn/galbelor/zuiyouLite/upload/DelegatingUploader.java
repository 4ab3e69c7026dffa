/*
 * Implements MediaUploader by forwarding each upload call to a held uploader, which starts as, and
 * falls back to, an AliyunUploader created with the instance.
 */
package cn.galbelor.zuiyouLite.upload;

import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.upload.callback.UploadResultCallback;
import cn.galbelor.zuiyouLite.upload.progress.UploadProgressListener;

import java.util.List;

public class DelegatingUploader implements MediaUploader {

    private MediaUploader defaultUploader = new AliyunUploader();
    private MediaUploader uploader = null;

    public DelegatingUploader() {
        uploader = defaultUploader;
    }


    @Override
    public void upload(List<LocalMedia> medias, String type, UploadProgressListener<LocalMedia> listener, UploadResultCallback callback) {
        // Restores the default if the delegate was cleared, so a call is not dropped while
        // defaultUploader is set.
        if (uploader == null) {
            uploader = defaultUploader;
        }
        if (uploader != null) {
            uploader.upload(medias, type, listener, callback);
        }
    }
}
