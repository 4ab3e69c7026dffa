/*
 * Loads a topic's posts page by page, in hot or new order, and hands each page to a LoadCallback.
 * loadTopicPosts and loadMoreTopicPosts dispatch on the sort type, 0 for hot and 1 for new; any
 * other value does nothing, and the callback is then never invoked. Every request runs on the io
 * scheduler and reports back on the main thread. A reply with a body and a jsonArray goes to
 * onLoaded, while anything else, or a thrown error, goes to onError. sortCursor is one paging
 * position shared by both orders: each successful reply replaces it with nextCb after the callback
 * runs, and setFilter can overwrite it.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.post.PostListApi;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.json.post.TopicPostListJson;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicPostListModel extends ViewModel {

    /**
     * Set only by setFilter and read only by loadHotPosts, where it decides the privilege count.
     */
    private int sortType;
    private String sortCursor;
    /**
     * A single PostListApi per model instance, so every page request from a fragment goes through
     * it.
     */
    private PostListApi api;


    public TopicPostListModel() {
        this.api = new PostListApi();
    }

    /**
     * The fragment passes the tid of a list it was handed, so the next page request starts from
     * there.
     */
    void setFilter(String tid, int sortType) {
        this.sortType = sortType;
        this.sortCursor = tid;
    }

    /**
     * A refresh: for 0 it reuses the stored cursor, and for 1 it passes an empty cursor instead of
     * the stored one.
     */
    void loadTopicPosts(long topicId, int _sortType, LoadCallback callback) {
        switch (_sortType) {
            case 0:
                loadHotPosts(topicId, callback);
                break;
            case 1:
                loadNewPosts(topicId, callback);
                break;
            default:
                break;
        }
    }

    private void loadHotPosts(long topicId, final LoadCallback callback) {
        this.api.loadTopicPosts(topicId, sortCursor, "hot")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicPostListJson>() {
                       @Override
                       public void call(TopicPostListJson resultBean) {
                           if (null != resultBean && resultBean.jsonArray != null) {

                               final List<PostInfo> posts = resultBean.postVisitableList();
                               // The third argument is the number of raw entries in jsonArray (20
                               // for a 20-entry page), unless the last setFilter stored sort type
                               // 1, in which case it is 0.
                               callback.onLoaded(posts, resultBean.more == 1, sortType == 1 ? 0 : resultBean.jsonArray.length());
                               // Advanced only after onLoaded returns, so a cursor that the
                               // callback stored through setFilter is overwritten here by nextCb.
                               TopicPostListModel.this.sortCursor = resultBean.nextCb;
                           } else {
                               // A reply without a body or without a jsonArray is handled like a
                               // failed request.
                               callback.onError();
                           }
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           callback.onError();
                       }
                   }
                );
    }

    private void loadNewPosts(long topicId, final LoadCallback callback) {
        // Because the stored cursor is not passed here, it has no effect on a refresh of the new
        // order.
        this.api.loadTopicPosts(topicId, "", "new")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicPostListJson>() {
                       @Override
                       public void call(TopicPostListJson resultBean) {
                           if (null != resultBean && resultBean.jsonArray != null) {

                               List<PostInfo> posts = resultBean.postVisitableList();
                               callback.onLoaded(posts, resultBean.more == 1,0);
                               TopicPostListModel.this.sortCursor = resultBean.nextCb;
                           } else {
                               callback.onError();
                           }
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           callback.onError();
                       }
                   }
                );
    }

    /**
     * Continues from sortCursor for both orders; if no load or setFilter has set it yet, it is
     * still null.
     */
    void loadMoreTopicPosts(long topicId, int _sortType, LoadCallback callback) {
        switch (_sortType) {
            case 0:
                loadMoreHotPosts(topicId, callback);
                break;
            case 1:
                loadMoreNewPosts(topicId, callback);
                break;
            default:
                break;
        }
    }

    private void loadMoreHotPosts(long topicId, final LoadCallback callback) {
        this.api.loadTopicPosts(topicId, sortCursor, "hot")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicPostListJson>() {
                       @Override
                       public void call(TopicPostListJson resultBean) {
                           if (null != resultBean && resultBean.jsonArray != null) {

                               List<PostInfo> posts = resultBean.postVisitableList();
                               // Load-more pages always report 0 as the privilege count.
                               callback.onLoaded(posts, resultBean.more == 1,0);
                               TopicPostListModel.this.sortCursor = resultBean.nextCb;
                           } else {
                               callback.onError();
                           }
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           callback.onError();
                       }
                   }
                );
    }

    private void loadMoreNewPosts(long topicId, final LoadCallback callback) {
        this.api.loadTopicPosts(topicId, sortCursor, "new")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicPostListJson>() {
                       @Override
                       public void call(TopicPostListJson resultBean) {
                           if (null != resultBean && resultBean.jsonArray != null) {

                               List<PostInfo> posts = resultBean.postVisitableList();
                               callback.onLoaded(posts, resultBean.more == 1, 0);
                               TopicPostListModel.this.sortCursor = resultBean.nextCb;
                           } else {
                               callback.onError();
                           }
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           callback.onError();
                       }
                   }
                );
    }


    /**
     * Both methods are invoked on the main thread, because every request observes on
     * AndroidSchedulers.mainThread.
     */
    public interface LoadCallback {
        void onLoaded(List<PostInfo> posts, boolean more, int postCountInPrivilege);
        void onError();
    }
}
