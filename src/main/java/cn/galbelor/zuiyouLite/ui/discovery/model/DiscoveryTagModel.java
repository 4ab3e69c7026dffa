/*
 * Loads discovery data and hands it to the caller through DataCallback. loadRanking forwards each
 * emitted ranking index and drops errors. loadHotTopics fetches on the io scheduler and delivers
 * on the main thread. A null response or a null list becomes an error, and a network failure is
 * reported before it is forwarded.
 */
package cn.galbelor.zuiyouLite.ui.discovery.model;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.ranking.RankingApi;
import cn.galbelor.zuiyouLite.api.topic.TopicListApi;
import cn.galbelor.zuiyouLite.report.ErrorReporter;
import cn.galbelor.zuiyouLite.data.ranking.RankingIndexJson;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

import java.util.List;

import javax.annotation.Nonnull;

import rx.Observer;

public class DiscoveryTagModel extends ViewModel {

    /**
     * A single API instance is created with the model and reused for every hot-topic load.
     */
    private TopicListApi topicApi = new TopicListApi();

    public interface DataCallback {
        void onRankingData(RankingIndexJson rankingIndexJson);

        void onError(Throwable throwable);

        /**
         * clearBefore asks the receiver to replace its list; canLoadMore says whether the server
         * has more pages.
         */
        void onTopics(List<TopicInfoBean> data, boolean clearBefore, boolean canLoadMore);
    }

    public void loadRanking(final DataCallback callback) {
        // No schedulers are set here, so callbacks arrive on whatever thread RankingApi's
        // observable emits on.
        RankingApi.loadRankingIndex().subscribe(new Observer<RankingIndexJson>() {

            @Override
            public void onCompleted() {
                //do nothing
            }

            @Override
            public void onError(Throwable e) {
                //ignore
            }

            @Override
            public void onNext(RankingIndexJson rankingIndexJson) {
                handleRanking(rankingIndexJson);
            }

            public void handleRanking(RankingIndexJson json) {
                callback.onRankingData(json);
            }
        });
    }

    public void loadHotTopics(@Nonnull DataCallback callback) {
        topicApi.loadHotTopicWithPostList()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        topic -> onHotTopicsLoaded(callback, topic),
                        throwable -> onHotTopicsFailed(callback, throwable));
    }

    private static void onHotTopicsLoaded(
            @Nonnull DataCallback callback,
            TopicListJsonHotTopic topic) {

        // An empty but non-null list still goes to onTopics. clearBefore is always true here.
        // canLoadMore is true only when more is 1; for example, more of 0 or 2 gives false.
        if (topic == null || topic.topicInfoBeanList == null) {
            callback.onError(new Throwable("Empty data!"));
        } else {
            callback.onTopics(topic.topicInfoBeanList, true, topic.more == 1);
        }
    }

    /**
     * Reports the failure first, then passes the same throwable on to the caller.
     */
    private static void onHotTopicsFailed(@Nonnull DataCallback callback, Throwable throwable) {
        ErrorReporter.report(throwable);
        callback.onError(throwable);
    }
}
