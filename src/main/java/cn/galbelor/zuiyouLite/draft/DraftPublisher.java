/*
 * Publishes a comment draft in two stages: it uploads any attached media, then submits the text
 * together with the upload results through CommentClient. The first media item picks the uploader:
 * types 1 and 2 send the whole list through DelegatingUploader, and type 3 sends one voice file
 * through AudioUploader. Upload progress goes to DraftManager.updateProgress. The outcome is
 * reported through SyncCallback's onSynced or onSyncError, and a successful publish also posts a
 * CommentAddEvent on EventBus. publish is synchronized on the class, but that guards only its
 * synchronous start, since uploads and network calls finish on other threads after it returns.
 */
package cn.galbelor.zuiyouLite.draft;

import android.util.Log;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.comment.CommentClient;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.draft.model.CommentDraft;
import cn.galbelor.zuiyouLite.error.ErrorReporter;
import cn.galbelor.zuiyouLite.event.CommentAddEvent;
import cn.galbelor.zuiyouLite.json.comment.PublishCommentJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.upload.DelegatingUploader;
import cn.galbelor.zuiyouLite.upload.callback.UploadResultCallback;
import cn.galbelor.zuiyouLite.upload.progress.UploadProgressListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class DraftPublisher {
    public static synchronized void publish(final CommentDraft draft, final DraftManager.SyncCallback callback) {
        Log.d("DraftPublisher", "publishPost:start publishDraft" + draft.draftId);
        boolean hasMedia = draft.medias != null && !draft.medias.isEmpty();
        // Seeds the progress bar for item 0 before any work starts: 5 when there is media to
        // upload, 90 when only text will be sent.
        DraftManager.getInstance().updateProgress(hasMedia ? 5 : 90, 0);

        // The draft must belong to the signed-in user; any other owner gets an error callback and
        // nothing is sent.
        if (null == draft || draft.ownerId != AppStore.getAccountManager().getUserId()) {
            if (null != callback) {
                callback.onSyncError(draft.draftId, "upload media failed draft == null", null);
            }
            return;
        }

        final List<LocalMedia> medias = draft.medias;

        if (null == medias || medias.isEmpty()) {
            submitDraft(draft, null, null, null, callback);
            return;
        } else {
            final LocalMedia first = medias.get(0);
            // If the first item has a type other than 1, 2 or 3, no branch runs and neither
            // callback fires.
            if (first.type == 1 || first.type == 2) {
                DelegatingUploader uploader = new DelegatingUploader();
                uploader.upload(medias, "",
                        new UploadProgressListener<LocalMedia>() {
                            @Override
                            public void onProgress(LocalMedia source, long totalBytes, long sentBytes) {
                                super.onProgress(source, totalBytes, sentBytes);
                                // The index comes from indexOf, which uses equals and gives -1 for
                                // an item not in the list.
                                int index = medias.indexOf(source);
                                // The percentage is truncated to int; for example, 512 of 2048
                                // bytes gives 0.25 times 100, which is 25.
                                DraftManager.getInstance().updateProgress((int) (((double) sentBytes / totalBytes) * 100), index);
                            }

                        }, new UploadResultCallback() {
                            @Override
                            public void onSuccess(List<Long> videoIds, List<Long> mediaIds, ArrayList<LocalMedia> medias) {
                                // The uploader's mediaIds become the picture ids and its videoIds
                                // become the video ids, matching submitDraft's parameter order.
                                submitDraft(draft, mediaIds, videoIds, null, callback);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                if (null != callback) {
                                    callback.onSyncError(draft.draftId, "upload medias failed", null);
                                }
                            }
                        });


            } else if (first.type == 3) {
                // 3: voice
                AudioUploader uploader = new AudioUploader(first.path, "wav", new AudioUploader.UploadCallback() {
                    @Override
                    public void onResult(boolean success, String audioUrl, String errMsg) {
                        // On success, the audio URL and the media duration, truncated to int, are
                        // wrapped in an AudioBean for submission.
                        if (success) {
                            AudioBean audio = new AudioBean();
                            audio.uri = audioUrl;
                            audio.dur = (int) first.duration;
                            submitDraft(draft, null, null, audio, callback);
                        } else {
                            if (null != callback) {
                                callback.onSyncError(draft.draftId, "upload media failed", null);
                            }
                        }
                    }
                });
                uploader.upload();
            }
        }


    }

    /**
     * Routes the submission by id: a postId other than -1 publishes a top-level comment with
     * pageName, otherwise a commentId other than -1 sends a reply. When both are -1, no request is
     * made and no callback fires. The work runs on the io scheduler, and results are delivered on
     * the Android main thread.
     */
    private static void submitDraft(CommentDraft draft, final List<Long> p_ids,
                                    final List<Long> v_ids, AudioBean audio, final DraftManager.SyncCallback callback) {

        if (null == draft && null != callback) {
            callback.onSyncError(-1, StringRes.getString(R.string.common_str_1052), null);
        }

        // The ids are copied into finals so the anonymous subscribers can still report them after
        // the request finishes.
        final long draftId = draft.draftId;
        final long postId = draft.postId;
        final long commentId = draft.commentId;

        CommentClient client = new CommentClient();
        if (postId != -1) {
            client.publishComment(postId, draft.text, p_ids, v_ids, audio, draft.pageName)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PublishCommentJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network errors are passed to ErrorReporter, then to the callback
                            // with the throwable.
                            ErrorReporter.report(e);
                            if (null != callback) {
                                callback.onSyncError(draftId, StringRes.getString(R.string.commentdraftpublisher_1001), e);
                            }

                        }

                        @Override
                        public void onNext(PublishCommentJson json) {

                            // A response without a comment is treated as a failure; it gets the
                            // same message as a network error but a null throwable.
                            if (json == null || json.comment == null) {
                                if (null != callback) {
                                    callback.onSyncError(draftId, StringRes.getString(R.string.commentdraftpublisher_1001), null);
                                }
                                return;
                            }
                            // The new comment is broadcast before onSynced is called.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CommentAddEvent(json.comment));

                            if (null != callback) {
                                callback.onSynced(draftId);
                            }

                        }
                    });
        } else if (commentId != -1) {
            // Replies send the same fields as publishComment except pageName.
            client.replyComment(commentId, draft.text, p_ids, v_ids, audio)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PublishCommentJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorReporter.report(e);
                            if (null != callback) {
                                callback.onSyncError(draftId, StringRes.getString(R.string.commentdraftpublisher_1001), e);
                            }

                        }

                        @Override
                        public void onNext(PublishCommentJson json) {

                            if (json == null || json.comment == null) {
                                if (null != callback) {
                                    callback.onSyncError(draftId, StringRes.getString(R.string.commentdraftpublisher_1001), null);
                                }
                                return;
                            }
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CommentAddEvent(json.comment));

                            if (null != callback) {
                                callback.onSynced(draftId);
                            }

                        }

                    });
        }
    }

}
