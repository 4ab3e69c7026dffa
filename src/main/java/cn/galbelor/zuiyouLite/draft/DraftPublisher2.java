/*
 * Publishes one TopicDraft and reports the outcome to a DraftManager.SyncCallback. When the media
 * list holds an item of type 3, that item alone is uploaded through AudioUploader and the post is
 * published with its returned uri. Otherwise all media go through DelegatingUploader and the post
 * is published with the returned media and video ids, or with none when there is no media. Upload
 * progress is fed to DraftManager.updateProgress. A successful publish posts an
 * EventPublishNewPost on the "publish_new_post" LiveEventBus channel before onSynced is called.
 */
package cn.galbelor.zuiyouLite.draft;

import android.text.TextUtils;
import android.util.Log;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.post.PublishPostApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.draft.model.TopicDraft;
import cn.galbelor.zuiyouLite.error.ErrorHandler;
import cn.galbelor.zuiyouLite.event.EventPublishNewPost;
import cn.galbelor.zuiyouLite.json.post.PublishPostJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.upload.DelegatingUploader;
import cn.galbelor.zuiyouLite.upload.callback.UploadResultCallback;
import cn.galbelor.zuiyouLite.upload.progress.UploadProgressListener;

import com.solvevio.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 发布类
 */
public class DraftPublisher2 {
    /**
     * Static synchronized, so it holds the class lock only while it starts the uploads. The
     * uploads and the publish run later on Rx schedulers and call back after this method returns.
     */
    public synchronized static void publishDraft(final TopicDraft post, final DraftManager.SyncCallback callback) {

        Log.d("DraftPublisher", "publishPost:start publishDraft" + post.draftId);
        boolean hasPayload = post.medias != null && !post.medias.isEmpty();
        // Starts the bar at 5 when media will be uploaded and at 90 when only text is sent. Index
        // 0 is passed because no media has started yet.
        int percent = hasPayload ? 5 : 90;
        DraftManager.getInstance().updateProgress(percent, 0);
        // A draft owned by another account fails without uploading anything.
        if (post == null  || post.ownerId != AppStore.getAccountManager().getUserId()) {
            if (callback != null) {
                callback.onSyncError(post.draftId, "upload media failed draft == null", null);
            }
            return;
        }

        // 开始处理草稿内容
        final List<LocalMedia> medias = post.medias;
        final LocalMedia audio = findAudioMedia(medias);
        if (medias != null && !medias.isEmpty()) {
            // 语音单独上传
            if (audio != null && audio.type == 3) {
                AudioUploader audioUploader = new AudioUploader(audio.path, "wav", new AudioUploader.UploadCallback() {
                    @Override
                    public void onResult(boolean success, String uri, String tips) {
                        if (success) {
                            // The returned uri is stored on the media object itself before
                            // publishing.
                            audio.uri = uri;
                            publishAfterAudioUpload(post, audio, callback);
                        } else {
                            if (callback != null) {
                                callback.onSyncError(post.draftId, StringRes.getString3(R.string.common_str_1075), null);
                            }
                        }
                    }
                });
                audioUploader.upload();
                return;
            }

            DelegatingUploader delegatingUploader = new DelegatingUploader();
            // Every media in the list is uploaded under "post". A failed batch reports the
            // common_str_1075 tip without passing the Throwable on.
            delegatingUploader.upload(medias, "post", new UploadProgressListener<LocalMedia>() {
                @Override
                public void onProgress(LocalMedia media, long totalSize, long currentSize) {
                    super.onProgress(media, totalSize, currentSize);
                    // The media's position in the list becomes the index for the weighted
                    // progress. For example, 300 of 1200 bytes gives a percentage of 25.
                    int index = medias.indexOf(media);
                    DraftManager.getInstance().updateProgress((int) (((double) currentSize / (double) totalSize) * 100), index);
                }
            }, new UploadResultCallback() {
                @Override
                public void onSuccess(List<Long> videoIds, List<Long> mediaIds, ArrayList<LocalMedia> successMedias) {
                    publishWithMediaIds(post, mediaIds, videoIds, callback);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    if (callback != null) {
                        callback.onSyncError(post.draftId, StringRes.getString3(R.string.common_str_1075), null);
                    }
                }
            });
        } else {
            publishWithMediaIds(post, null, null, callback);
        }
    }

    /**
     * Returns the first media whose type is 3, or null for a null or empty list.
     */
    private static LocalMedia findAudioMedia(List<LocalMedia> medias) {
        if (medias == null || medias.isEmpty()) {
            return null;
        }
        for (LocalMedia media : medias) {
            if (media.type == 3) {
                return media;
            }
        }
        return null;
    }

    private static void publishAfterAudioUpload(final TopicDraft post, final LocalMedia audio, final DraftManager.SyncCallback callback) {
        // AudioUploader reports success only with a non-empty uri, so this guard passes on that
        // path.
        if (audio == null || TextUtils.isEmpty(audio.uri)) {
            return;
        }
        // Publishes the text and the uploaded media through publishAudioPost; the draft's topic id
        // is not passed here.
        new PublishPostApi().publishAudioPost(post.text, audio)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.handle(e);
                        if (callback != null) {
                            callback.onSyncError(post.draftId, StringRes.getString3(R.string.common_str_1052), e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        PublishPostJson json = (PublishPostJson) o;
                        onPublished(json);
                    }

                    public void onPublished(PublishPostJson publishPostJson) {
                        // A response without postDataBean counts as a failure, and nothing is
                        // posted on the event bus.
                        if (publishPostJson == null || publishPostJson.postDataBean == null) {
                            if (callback != null) {
                                callback.onSyncError(post.draftId, StringRes.getString3(R.string.common_str_1052), null);
                            }
                            return;
                        }

                        // buspost newpost
                        LiveEventBus.get().with("publish_new_post").post(new EventPublishNewPost(publishPostJson.postDataBean));

                        if (callback != null) {
                            callback.onSynced(post.draftId);
                        }
                    }
                });
    }

    private static void publishWithMediaIds(final TopicDraft post,
                                            List<Long> mediaIds, List<Long> videoIds,
                                            final DraftManager.SyncCallback callback) {
        // Null id lists are used for a text-only post.
        new PublishPostApi().publishPost(post.topicId, post.text, mediaIds, videoIds)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ErrorHandler.handle runs before the callback, and the Throwable is
                        // passed on to the callback as well.
                        ErrorHandler.handle(e);
                        if (callback != null) {
                            callback.onSyncError(post.draftId, StringRes.getString3(R.string.common_str_1052), e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        PublishPostJson json = (PublishPostJson) o;
                        onPublished(json);
                    }

                    public void onPublished(PublishPostJson publishPostJson) {
                        // Same result handling as the audio path: a missing postDataBean fails
                        // with the common_str_1052 tip, otherwise the new post is broadcast and
                        // onSynced follows.
                        if (publishPostJson == null || publishPostJson.postDataBean == null) {
                            if (callback != null) {
                                callback.onSyncError(post.draftId, StringRes.getString3(R.string.common_str_1052), null);
                            }
                            return;
                        }

                        // buspost newpost
                        LiveEventBus.get().with("publish_new_post").post(new EventPublishNewPost(publishPostJson.postDataBean));

                        if (callback != null) {
                            callback.onSynced(post.draftId);
                        }
                    }
                });

    }
}
