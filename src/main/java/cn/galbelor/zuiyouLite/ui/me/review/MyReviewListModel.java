/*
 * ViewModel that pages the account's comments from CommentClient, ordered by "new", using the
 * response timestamp as the cursor for the next page. Each request runs on the io scheduler and
 * reports to a ResultCallback on the Android main thread. Parse errors and network errors both end
 * in onFailure, and thrown errors are also sent to ErrorReporter.
 */
package cn.galbelor.zuiyouLite.ui.me.review;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.comment.CommentClient;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.error.ErrorReporter;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyReviewListModel extends ViewModel {

    private CommentClient api = new CommentClient();
    /**
     * Paging cursor: 0 for the first page, then set from each successful response's timestamp.
     */
    private long lastTimestamp = 0;

    void loadLatest(ResultCallback callback) {
        api.loadMemberComments(AppStore.getAccountManager().getMemberId(), "new", 0l)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CommentListJson>() {
            @Override
            public void call(CommentListJson commentListJson) {
                // The first page treats an empty list as a failure, while loadMore passes an empty
                // list on to onResult.
                if (commentListJson == null || commentListJson.commentList == null || commentListJson.commentList.isEmpty()) {
                    callback.onFailure();
                    return;
                }
                // Only more == 1 counts as having more; any other value ends paging.
                callback.onResult(commentListJson.commentList, commentListJson.more == 1);
                // Stored only after onResult returns, so a request made from within onResult would
                // still send the previous timestamp.
                lastTimestamp = commentListJson.timestamp;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailure();
                ErrorReporter.report(throwable);
            }
        });
    }

    void loadMore(ResultCallback callback) {
        // Sends the stored cursor, so if no page has succeeded yet this asks again with 0.
        api.loadMemberComments(AppStore.getAccountManager().getMemberId(), "new", lastTimestamp)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CommentListJson>() {
            @Override
            public void call(CommentListJson commentListJson) {
                if (commentListJson == null || commentListJson.commentList == null) {
                    callback.onFailure();
                    return;
                }
                callback.onResult(commentListJson.commentList, commentListJson.more == 1);
                lastTimestamp = commentListJson.timestamp;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onFailure();
                ErrorReporter.report(throwable);
            }
        });
    }

    /**
     * Both methods run on the main thread, and onResult always receives a non-null list.
     */
    interface ResultCallback {
        void onResult(List<CommentListJson.ComposeComment> comments, boolean hasMore);

        void onFailure();
    }
}
