/*
 * ViewModel that fetches pages of hot topics from TopicListApi on the IO scheduler and delivers
 * them on the main thread through a Callback. refreshTopics always starts from offset 0 and an
 * empty cursor. loadMoreTopics sends the cursor and offset saved from the last successful
 * response. Both routes report errors and then call onEmpty.
 */
package cn.galbelor.zuiyouLite.ui.follow.hottopic;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.topic.TopicListApi;
import cn.galbelor.zuiyouLite.report.ErrorReporter;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HotTopicModel extends ViewModel {
    private TopicListApi api;
    /**
     * Paging state shared by both loaders. It is updated only after a non-null list arrives.
     */
    private String nextCursor = "";
    private long offset = 0;

    public HotTopicModel() {
        api = new TopicListApi();
    }

    void refreshTopics(@Nonnull Callback callback) {
        // Ignores the saved paging state and requests the first page.
        api.loadHotTopicList(0L, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleTopics((TopicListJsonHotTopic) o);
                    }

                    void handleTopics(TopicListJsonHotTopic json) {
                        // On refresh an empty list counts as empty, so onTopicsLoaded always gets
                        // at least one topic.
                        if (json == null
                                || json.topicInfoBeanList == null
                                || json.topicInfoBeanList.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }
                        // The callback runs before the cursor is saved, so a load-more started
                        // inside it would still send the old cursor and offset.
                        callback.onTopicsLoaded(json.topicInfoBeanList, json.more == 1);
                        nextCursor = json.nextCb;
                        offset = json.offset;
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    // The error is reported and then handled like an empty result, so the UI
                    // cannot tell a failure apart from no data.
                    void handleError(Throwable throwable) {
                        ErrorReporter.report(throwable);
                        callback.onEmpty();
                    }
                });

    }

    void loadMoreTopics(@Nonnull Callback callback) {
        // Uses the cursor and offset from the previous response; before any success they are ""
        // and 0, the same as a refresh.
        api.loadHotTopicList(offset, nextCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleTopics((TopicListJsonHotTopic) o);
                    }

                    void handleTopics(TopicListJsonHotTopic json) {
                        // Unlike refresh, an empty list goes to onTopicsLoaded, where the fragment
                        // treats it as the end of the list.
                        if (json == null || json.topicInfoBeanList == null) {
                            callback.onEmpty();
                            return;
                        }
                        callback.onTopicsLoaded(json.topicInfoBeanList, json.more == 1);
                        nextCursor = json.nextCb;
                        offset = json.offset;
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    void handleError(Throwable throwable) {
                        ErrorReporter.report(throwable);
                        callback.onEmpty();
                    }
                });
    }

    /**
     * Results from both loaders arrive here on the main thread.
     */
    interface Callback {
        void onTopicsLoaded(List<TopicInfoBean> topicList, boolean hasMore);

        void onEmpty();
    }
}
