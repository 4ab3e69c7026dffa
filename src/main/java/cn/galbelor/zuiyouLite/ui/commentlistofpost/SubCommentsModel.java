/*
 * Wraps two network calls for comment threads: loading a page of a comment's replies by cursor,
 * and deleting a comment. Both make the request on the RxJava io scheduler and deliver the outcome
 * on the Android main thread. Replies reach the caller through SubCommentsCallback, while a
 * successful delete is announced only by posting a RangeEvent on the default EventBus, which
 * CommentsOfPostActivity.onCommentDelete consumes. Failures go to ErrorReporter.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.comment.CommentClient;
import cn.galbelor.zuiyouLite.api.comment.CommentOperateClient;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.event.RangeEvent;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.comment.SubCommentsJson;
import cn.galbelor.zuiyouLite.report.ErrorReporter;

import java.util.List;

public class SubCommentsModel extends ViewModel {

    private CommentClient subCommentsApi = new CommentClient();
    private CommentOperateClient commentDeleteApi = new CommentOperateClient();

    /**
     * Builds an instance directly rather than through ViewModelProviders, so it is not retained by
     * any lifecycle owner.
     */
    public static SubCommentsModel create() {
        return new SubCommentsModel();
    }

    /**
     * cursor selects the page of replies; the callback always runs on the main thread.
     */
    public void loadSubComments(long postId, long commentId, String cursor, String source, SubCommentsCallback callback) {
        subCommentsApi.loadSubComments(postId, commentId, cursor, source)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<SubCommentsJson>() {
                    @Override
                    public void call(SubCommentsJson subCommentsJson) {
                        onResult(subCommentsJson, callback);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailure(throwable, callback);
                    }
                });
    }

    private void onResult(SubCommentsJson subCommentsJson, SubCommentsCallback callback) {
        // A null body or null commentList is reported as onError(null), so implementations of
        // onError must accept a null throwable.
        if (subCommentsJson != null && subCommentsJson.commentList != null) {
            callback.onSuccess(subCommentsJson.commentList, subCommentsJson.mainCommentsBean);
        } else {
            callback.onError(null);
        }
    }

    private void onFailure(Throwable throwable, SubCommentsCallback callback) {
        // Network and parse failures are reported before the callback sees them.
        ErrorReporter.report(throwable);
        callback.onError(throwable);
    }

    public interface SubCommentsCallback {
        void onSuccess(List<CommentBean> comments, CommentBean mainComment);

        void onError(Throwable throwable);
    }

    public void deleteComment(CommentBean comment) {
        // A null comment is ignored. Success only posts an event, and a failure is only reported,
        // so the caller hears of neither directly.
        if (comment == null) return;
        commentDeleteApi.deleteComment(comment.commentId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<EmptyJson>() {
                    @Override
                    public void call(EmptyJson emptyJson) {
                        onResult(emptyJson);
                    }

                    private void onResult(EmptyJson emptyJson) {
                        // The event carries the deleted comment's id and its parentCommentId so
                        // that subscribers can locate it in their lists.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RangeEvent(comment.commentId, comment.parentCommentId));
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFailure(throwable);
                    }

                    private void onFailure(Throwable throwable) {
                        ErrorReporter.report(throwable);
                    }
                });
    }
}
