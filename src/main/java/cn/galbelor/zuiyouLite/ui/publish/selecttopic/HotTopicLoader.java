/*
 * Loads the hot-topic list page by page, fetching on an io thread and delivering each page on the
 * Android main thread through a ListCallback. loadFirstPage always asks for offset 0 and reports
 * the page as a refresh. loadNextPage asks from the stored offset and reports an append. The
 * offset field is the only state kept between calls, and only a successful response changes it, so
 * loadNextPage should follow a successful loadFirstPage. A failure is reported to ErrorReporter
 * and passed to onFailure, and the offset stays as it was.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import cn.galbelor.zuiyouLite.api.topic.TopicListApi;
import cn.galbelor.zuiyouLite.common.ErrorReporter;
import cn.galbelor.zuiyouLite.data.ListCallback;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

public class HotTopicLoader {

    /**
     * Offset for the next page, copied from the last successful response; it starts at 0.
     */
    private long offset;
    private TopicListApi topicApi = new TopicListApi();

    void loadFirstPage(ListCallback<TopicInfoBean> callback) {
        topicApi.loadCreatePostTopicList(0L)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(topicListJsonHotTopic -> onFirstPageLoaded(callback, topicListJsonHotTopic),
                        throwable -> onFirstPageError(callback, throwable));
    }

    private void onFirstPageLoaded(ListCallback<TopicInfoBean> callback, TopicListJsonHotTopic hotTopic) {
        // Only more == 1 marks further pages; any other value ends paging. The second argument
        // true tells the callback to replace its list.
        callback.onSuccess(hotTopic.topicInfoBeanList, true, hotTopic.more == 1);
        // Set after the callback, so a loadNextPage called from inside onSuccess would still send
        // the previous offset.
        offset = hotTopic.offset;
    }

    private static void onFirstPageError(ListCallback<TopicInfoBean> callback, Throwable error) {
        ErrorReporter.report(error);
        callback.onFailure(error);
    }

    void loadNextPage(ListCallback<TopicInfoBean> callback) {
        topicApi.loadCreatePostTopicList(offset)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(topicListJsonHotTopic -> onNextPageLoaded(callback, topicListJsonHotTopic),
                        throwable -> onNextPageError(callback, throwable));
    }

    private void onNextPageLoaded(ListCallback<TopicInfoBean> callback, TopicListJsonHotTopic hotTopic) {
        // The second argument false tells the callback to append this page to the rows it already
        // has.
        callback.onSuccess(hotTopic.topicInfoBeanList, false, hotTopic.more == 1);
        offset = hotTopic.offset;
    }

    private static void onNextPageError(ListCallback<TopicInfoBean> callback, Throwable error) {
        ErrorReporter.report(error);
        callback.onFailure(error);
    }

}
