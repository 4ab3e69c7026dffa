/*
 * Pages through topic search results for one keyword at a time. search stores the keyword, resets
 * the offset to 0, bumps searchGeneration and fetches the first page. loadNextPage continues from
 * the stored offset. Each request captures the generation when it starts and drops its result or
 * error if a newer search has begun, so responses for an older keyword never reach the callback.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import cn.galbelor.zuiyouLite.api.search.SearchApi;
import cn.galbelor.zuiyouLite.common.ErrorReporter;
import cn.galbelor.zuiyouLite.data.ListCallback;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.search.SearchTopicJson;

public class TopicSearchLoader {

    private SearchApi searchApi = new SearchApi();
    private String keyword;
    private long offset;
    /**
     * Incremented by each search call; requests compare against it to detect stale replies.
     */
    private int searchGeneration;

    public void search(String keyword, ListCallback<TopicInfoBean> callback) {
        this.keyword = keyword;
        offset = 0;
        searchGeneration++;
        loadNextPage(callback);
    }

    public void loadNextPage(ListCallback<TopicInfoBean> callback) {
        // Captured before the request so the lambdas can compare it with the current value when
        // the reply arrives.
        final int generation = searchGeneration;
        searchApi.searchTopic(keyword, offset)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(searchUserJson -> {
                            if (generation == searchGeneration) {
                                onSearchResult(callback, searchUserJson);
                            }
                        },
                        throwable -> {
                            if (generation == searchGeneration) {
                                onSearchError(callback, throwable);
                            }
                        });
    }

    private void onSearchResult(ListCallback<TopicInfoBean> callback, SearchTopicJson searchUserJson) {
        if (searchUserJson != null) {
            // refresh is true while offset is still 0, meaning the first page of the current
            // search. The offset is advanced only after the callback returns.
            callback.onSuccess(searchUserJson.searchList, offset == 0, searchUserJson.more == 1);
            offset = searchUserJson.offset;
        } else {
            // A null body is delivered as an empty, final page, and the offset stays unchanged.
            callback.onSuccess(null, offset == 0, false);
        }
    }

    private static void onSearchError(ListCallback<TopicInfoBean> callback, Throwable error) {
        ErrorReporter.report(error);
        callback.onFailure(error);
    }

}
