/*
 * Fetches pages of hot topics through TopicListApi and hands each result to a callback supplied by
 * the caller. The first page is requested with offset 0 and an empty cursor. Each successful
 * response stores its cursor and offset, and loadMoreTopics sends those stored values back, so
 * paging depends on an earlier successful load. Both loads run the request on the io scheduler and
 * deliver results on the Android main thread. Any error is reported and then passed to the caller
 * as onEmpty.
 */
package cn.galbelor.zuiyouLite.ui.follow.maintabtopic;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.topic.TopicListApi;
import cn.galbelor.zuiyouLite.error.ErrorReporter;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HotTabTopicModel extends ViewModel {

    private TopicListApi topicApi;
    /**
     * Cursor from the last successful response; it starts empty so that it matches the first-page
     * request.
     */
    private String nextCursor;
    /**
     * Offset from the last successful response, sent together with nextCursor by the next
     * loadMoreTopics call; loadHotTopics does not reset it before its request and only overwrites
     * it from its response.
     */
    private long offset;

    /**
     * Callbacks run on the main thread; more is true only when the response's more field equals 1.
     */
    public interface TopicLoadCallback {
        void onTopicsLoaded(List<TopicInfoBean> topicInfoBeanList, boolean more);
        void onEmpty();
    }

    public HotTabTopicModel() {
        topicApi = new TopicListApi();
        nextCursor = "";
        offset = 0;
    }

    public void loadHotTopics(@Nonnull final TopicLoadCallback callback) {
        topicApi.loadHotTopicList(0, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicListJsonHotTopic>() {
                    @Override
                    public void call(TopicListJsonHotTopic json) {
                        // On the first page, a null body, a null list and an empty list all count
                        // as empty, and the stored cursor and offset stay unchanged.
                        if (json == null
                                || json.topicInfoBeanList == null
                                || json.topicInfoBeanList.isEmpty()) {

                            callback.onEmpty();
                            return;
                        }
                        // The callback runs before the cursor and offset are updated, so a
                        // load-more started from inside it would still send the previous values.
                        callback.onTopicsLoaded(json.topicInfoBeanList, json.more == 1);
                        nextCursor = json.nextCb;
                        offset = json.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is reported and then treated like an empty result, so the
                        // caller's loading state still ends.
                        ErrorReporter.report(throwable);
                        callback.onEmpty();
                    }
                });
    }

    public void loadMoreTopics(@Nonnull final TopicLoadCallback callback) {
        topicApi.loadHotTopicList(offset, nextCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicListJsonHotTopic>() {
                    @Override
                    public void call(TopicListJsonHotTopic json) {
                        // Unlike the first page, an empty list is not treated as empty here; it
                        // goes to onTopicsLoaded so the caller can decide whether to stop paging.
                        if (json == null || json.topicInfoBeanList == null) {

                            callback.onEmpty();
                            return;
                        }
                        callback.onTopicsLoaded(json.topicInfoBeanList, json.more == 1);
                        nextCursor = json.nextCb;
                        offset = json.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorReporter.report(throwable);
                        callback.onEmpty();
                    }
                });
    }
}
