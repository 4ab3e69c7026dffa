/*
 * Every request runs on the io scheduler and nothing waits for it. A comment report's success is
 * ignored, a dislike broadcasts an event, and PRINT_ERROR handles all errors. The Activity
 * overload of report sends no request; it only opens the report screen.
 */
package cn.galbelor.zuiyouLite.util;

import android.app.Activity;

import cn.galbelor.zuiyouLite.api.comment.CommentOperateClient;
import cn.galbelor.zuiyouLite.api.post.PostOperateApi;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.event.MemberIdEvent;
import cn.galbelor.zuiyouLite.ui.postlist.ActivityReportReason;
import com.solvevio.liveeventbus.LiveEventBus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Reports and dislikes of posts and comments. Request failures are only printed.
 */
public class PostUtils {

    /**
     * Shared by both subscriptions; it only prints, so a failure never reaches the user.
     */
    private static final Action1<Throwable> PRINT_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    /**
     * Reports a comment with a reason code (1 garbage, 2 attack, 3 other) and its label text.
     */
    public static void report(long postId, long commentId, int type, String content) {
        // The success action is empty but still given, so that errors go to PRINT_ERROR. A
        // subscribe call without an error action would raise an error-not-implemented exception
        // instead.
        new CommentOperateClient().reportComment(postId, commentId, type, content)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void ignore) {
                    }
                }, PRINT_ERROR);
    }

    /**
     * Opens the report page for the post (type "post", parent id = its topic).
     */
    public static void report(Activity activity, PostDataBean post) {
        ActivityReportReason.start(activity, "post", post.postId, post.getTopicId(), 0);
    }

    /**
     * Tells the server the user is not interested in the post, for the given reason code.
     */
    public static void dislike(PostDataBean post, int reason) {
        new PostOperateApi().reportTedium(post.postId, post.getTopicId(), reason, null)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object ignore) {
                        // the feeds drop the post and say so (RecommendFragment's "event_block_post")
                        LiveEventBus.get().with("event_block_post").post(new MemberIdEvent(post.postId));
                    }
                }, PRINT_ERROR);
    }
}
