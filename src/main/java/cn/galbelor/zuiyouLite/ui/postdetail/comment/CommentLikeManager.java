/*
 * Applies a like tap to a comment on the spot, mirrors it to the server and broadcasts the new
 * counts. toggleLike picks the request from the comment's current liked value and updates the
 * CommentBean's counts in place. It then posts a CommentLikeEvent on the "event_comment_like"
 * channel and calls the callback. The send helpers run their request on an io scheduler and
 * deliver results on the Android main thread. They call the callback on success and only report
 * failures. One instance is shared through a lazily loaded holder class.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.comment;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.event.CommentLikeEvent;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.comment.LikeCommentJson;

import javax.annotation.Nonnull;

public class CommentLikeManager {
    private cn.galbelor.zuiyouLite.api.comment.CommentOperateClient commentApi = new cn.galbelor.zuiyouLite.api.comment.CommentOperateClient();


    public static CommentLikeManager getInstance() {
        return CommentLikeHolder.INSTANCE;
    }

    private CommentLikeManager() {
    }

    public void like(CommentBean comment, String status, @Nonnull LikeCallback listener) {
        toggleLike(comment, status, listener, false);
    }

    // when isFake is set, only the local like state is updated
    public void toggleLike(CommentBean comment, String status, @Nonnull LikeCallback listener, boolean isFake) {
        // A null comment is ignored: no event is posted and the listener is not called.
        if (comment == null) {
            return;
        }
        // liked is read as 0, 1 or -1. Any other value matches no case, so the counts and flag
        // stay as they are, yet the event below is still posted and the listener still called.
        switch (comment.liked) {
            case 0:
                if (!isFake) {
                    sendLike(comment.commentId, comment.postId, status, listener);
                }
                comment.upCount++;
                comment.liked = 1;
                break;
            case 1:
                if (!isFake) {
                    sendUnlike(comment.commentId, comment.postId, status, listener);
                }
                comment.upCount--;
                comment.liked = 0;
                break;
            // From -1 the comment goes straight to liked: the cancel-dislike request goes first,
            // and the like request is chained into its success callback, so it is sent only after
            // that succeeds.
            case -1:
                if (!isFake) {
                    sendDislike(comment.commentId, comment.postId, status, new LikeCallback() {
                        @Override
                        public void onDone() {
                            sendLike(comment.commentId, comment.postId, status, listener);
                        }
                    });
                }
                // Example: upCount 10, downCount 3 and liked -1 become downCount 2, upCount 11 and
                // liked 1, giving likeCount 9 below.
                comment.downCount--;
                comment.upCount++;
                comment.liked = 1;
                break;
        }
        // Recomputed after every branch, so the net score matches upCount minus downCount.
        comment.likeCount = comment.upCount - comment.downCount;
        // Subscribers get the updated counts before any server reply arrives.
        com.solvevio.liveeventbus.LiveEventBus.get().with("event_comment_like", CommentLikeEvent.class)
                .post(new CommentLikeEvent(comment.commentId, comment.postId, comment.upCount, comment.downCount, comment.liked));
        // The listener is called here right after the local update; when a request is sent, its
        // success handler calls the listener again.
        listener.onDone();
    }

    /**
     * On failure the error is only reported: the listener is not called and the counts already set
     * by toggleLike stay as they are.
     */
    private void sendLike(long commentId, long postId, String status, @Nonnull LikeCallback uiListener) {
        commentApi.likeComment(commentId, postId, status).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<LikeCommentJson>() {
            @Override
            public void call(LikeCommentJson result) {
                onSuccess(result);
            }

            public void onSuccess(LikeCommentJson json) {
                uiListener.onDone();
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable err) {
                onError(err);
            }

            public void onError(Throwable e) {
                cn.galbelor.zuiyouLite.error.ErrorReporter.report(e);
            }
        });
    }

    private void sendUnlike(long commentId, long postId, String status, @Nonnull LikeCallback uiListener) {
        commentApi.cancelLikeComment(commentId, postId, status).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<EmptyJson>() {
            @Override
            public void call(EmptyJson result) {
                onSuccess(result);
            }

            public void onSuccess(EmptyJson json) {
                uiListener.onDone();
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable err) {
                onError(err);
            }

            public void onError(Throwable e) {
                cn.galbelor.zuiyouLite.error.ErrorReporter.report(e);
            }
        });
    }

    /**
     * Sends the cancel-dislike request; toggleLike passes a callback that sends the like once this
     * succeeds.
     */
    private void sendDislike(long commentId, long postId, String status, @Nonnull LikeCallback uiListener) {
        commentApi.cancelDislikeComment(commentId, postId, status).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<EmptyJson>() {
            @Override
            public void call(EmptyJson result) {
                onSuccess(result);
            }

            public void onSuccess(EmptyJson json) {
                uiListener.onDone();
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable err) {
                onError(err);
            }

            public void onError(Throwable e) {
                cn.galbelor.zuiyouLite.error.ErrorReporter.report(e);
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class CommentLikeHolder {
        private static CommentLikeManager INSTANCE = new CommentLikeManager();
    }


    public interface LikeCallback {
        void onDone();
    }

}
