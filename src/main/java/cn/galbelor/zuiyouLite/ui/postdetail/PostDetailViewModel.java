/*
 * Loads a post and pages of its comments off the main thread with RxJava, and reports the results
 * on the main thread through PostDetailCallback. Three fields are shared between calls. nextCursor
 * is the paging cursor that every successful load stores and that loadHotReviews sends. sortType
 * is the order used for later pages and is set by loadReviewsBySort. loading makes loadPost ignore
 * new calls while one is still running. The usual order is loadPost or loadPostFromNotify first,
 * then loadHotReviews for more pages, with loadReviewsBySort starting the list again under a new
 * sort.
 */
package cn.galbelor.zuiyouLite.ui.postdetail;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.comment.CommentClient;
import cn.galbelor.zuiyouLite.api.post.PostDetailApi;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.json.comment.HotReviewsJson;
import cn.galbelor.zuiyouLite.json.post.PostAndCommentsFromNotifyJson;
import cn.galbelor.zuiyouLite.json.post.PostDetailJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.List;

import javax.annotation.Nonnull;

import rx.functions.Action1;

public class PostDetailViewModel extends ViewModel {
    private PostDetailApi postApi;
    private CommentClient commentApi;
    private String nextCursor;
    private boolean loading;
    private String sortType;

    public PostDetailViewModel() {
        super();
        postApi = new PostDetailApi();
        commentApi = new CommentClient();
        loading = false;
        // This is the sort used for paging until loadReviewsBySort changes it.
        sortType = "hot";
    }

    public void loadPost(long postId, String platform, @Nonnull final PostDetailCallback callback) {
        // A repeat call is dropped while an earlier loadPost is still pending. The flag is cleared
        // on success, on empty data and on error, so the next call goes through.
        if (loading) {
            return;
        }
        loading = true;
        // The request runs on the io scheduler and both handlers run on the Android main thread.
        // Callbacks may therefore update views, and these fields are written from that one thread.
        postApi.loadPostDetail(postId, platform).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        PostDetailJson postDetailJson = (PostDetailJson) o;
                        // A response without a post becomes a ClientErrorException with code -1
                        // and a localised message, so callers handle it like any other error.
                        if (postDetailJson == null || postDetailJson.post == null) {
                            loading = false;
                            callback.onError(new ClientErrorException(-1,
                                    StringRes.getString3(R.string.common_str_1041),
                                    null));
                            return;
                        }

                        // The cursor is saved before the callback, so a page request made inside
                        // onPostLoaded already uses it.
                        nextCursor = postDetailJson.nextCb;
                        loading = false;

                        // The comment list goes through CollectionUtils.normalize before it is
                        // delivered. hasMore is true only when more equals 1, so 0 or any other
                        // value means there are no more pages.
                        CollectionUtils.normalize(postDetailJson.commentList);
                        callback.onPostLoaded(postDetailJson.post,
                                postDetailJson.commentList,
                                postDetailJson.more == 1);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable) o;
                        callback.onError(throwable);
                        loading = false;
                    }
                });
    }

    /**
     * Follows the same flow as loadPost for a post opened from a notification, and also sends the
     * status and comment ids to the API. It neither checks nor sets loading, though its success
     * and error handlers clear it.
     */
    public void loadPostFromNotify(long postId, long statusId, long cmtId, String platform, PostDetailCallback callback) {
        postApi.loadPostFromNotify(postId, statusId, cmtId, platform).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        PostAndCommentsFromNotifyJson postDetailJson = (PostAndCommentsFromNotifyJson) o;
                        if (postDetailJson == null || postDetailJson.post == null) {
                            callback.onError(new ClientErrorException(-1,
                                    StringRes.getString3(R.string.common_str_1041),
                                    null));
                            return;
                        }

                        nextCursor = postDetailJson.nextCb;
                        loading = false;
                        CollectionUtils.normalize(postDetailJson.commentList);
                        callback.onPostLoaded(postDetailJson.post, postDetailJson.commentList,
                                postDetailJson.more == 1);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable) o;
                        callback.onError(throwable);
                        loading = false;
                    }
                });
    }

    /**
     * Asks for the given page using the stored nextCursor and sortType, then replaces nextCursor
     * with the cursor from the response. The post passed to onPostLoaded is null, so receivers
     * must read null as "comments only".
     */
    public void loadHotReviews(long postId, int page, @Nonnull final PostDetailCallback callback) {
        postApi.loadReviewPage(postId, page, nextCursor, sortType).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        HotReviewsJson hotReviewsJson = (HotReviewsJson) o;
                        if (hotReviewsJson == null) {
                            callback.onError(new ClientErrorException(-1,
                                    StringRes.getString3(R.string.common_str_1041),
                                    null));
                            return;
                        }
                        // This cursor update chains the pages: the next call sends this response's
                        // cursor.
                        nextCursor = hotReviewsJson.nextCB;
                        CollectionUtils.normalize(hotReviewsJson.commentList);
                        callback.onPostLoaded(null,
                                hotReviewsJson.commentList,
                                hotReviewsJson.more == 1);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable) o;
                        callback.onError(throwable);
                    }
                });
    }


    /**
     * Starts paging again under a new sort by asking for page 1 with an empty cursor. A missing or
     * empty comment list is reported through onError, not delivered as an empty page.
     */
    public void loadReviewsBySort(String sort, long postId, @Nonnull final PostDetailCallback callback) {
        postApi.loadReviewPage(postId, 1, "", sort).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        HotReviewsJson hotReviewsJson = (HotReviewsJson) o;
                        if (hotReviewsJson == null || hotReviewsJson.commentList == null || hotReviewsJson.commentList.isEmpty()) {
                            callback.onError(new ClientErrorException(-1,
                                    StringRes.getString3(R.string.common_str_1041),
                                    null));
                            return;
                        }

                        // The cursor is stored before the callback, so a page request made from
                        // onPostLoaded uses the new sort's cursor.
                        nextCursor = hotReviewsJson.nextCB;
                        callback.onPostLoaded(null,
                                hotReviewsJson.commentList,
                                hotReviewsJson.more == 1);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable) o;
                        callback.onError(throwable);
                    }
                });
        // This runs right after the request is sent, without waiting for a response, so later
        // loadHotReviews calls page with this sort.
        sortType = sort;
    }

    /**
     * Both methods are called on the main thread. onPostLoaded gets a null post when only a page
     * of comments was loaded.
     */
    public interface PostDetailCallback {
        void onPostLoaded(PostDataBean post, List<CommentBean> commentList, boolean hasMore);

        void onError(Throwable error);
    }
}
