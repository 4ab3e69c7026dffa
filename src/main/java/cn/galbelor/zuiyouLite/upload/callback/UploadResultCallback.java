/*
 * A batch has two outcomes: onSuccess with the three lists, or onFailure with the cause.
 */
package cn.galbelor.zuiyouLite.upload.callback;

import cn.galbelor.zuiyouLite.data.media.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Final result of a media batch upload: the video ids, the ids of all media, and the media that
 * the server took.
 */
public interface UploadResultCallback {
    void onSuccess(List<Long> videoIds, List<Long> mediaIds, ArrayList<LocalMedia> medias);

    void onFailure(Throwable e);
}
