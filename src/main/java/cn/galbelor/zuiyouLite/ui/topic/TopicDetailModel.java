/*
 * Loads a topic's details on the io scheduler through TopicDetailApi and reports back on the
 * Android main thread. A response counts as loaded only when both the JSON and its topic bean are
 * present; otherwise, or on any error, onLoadFailed runs. The hotTime from each successful
 * response is kept and sent with the next request made through the same model.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.topic.TopicDetailApi;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.topic.TopicDetailJson;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicDetailModel extends ViewModel {
    public interface TopicDetailCallback {
        void onLoaded(TopicInfoBean topicInfo, int postType, int more, int hotType, String cur, List<Integer> publishTypes, List<PostInfo> posts);

        void onLoadFailed();
    }

    /**
     * Sent as 0 with the first request and replaced only after a successful load, so failures keep
     * the previous value.
     */
    private long hotTime = 0;
    private TopicDetailApi topicApi = new TopicDetailApi();

    /**
     * The callback is invoked exactly once per request, with either onLoaded or onLoadFailed.
     */
    void loadDetail(long topicId, String fromPage, long postId, int postPosition, TopicDetailCallback callback) {
        topicApi.loadTopicDetail(topicId, fromPage, postId, postPosition, hotTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicDetailJson>() {
                    @Override
                    public void call(TopicDetailJson detailJson) {
                        if (detailJson != null && detailJson.topicInfoBean != null) {
                            callback.onLoaded(detailJson.topicInfoBean, detailJson.postType,
                                    detailJson.more, detailJson.hotType, detailJson.nextCb,
                                    detailJson.publishTypes, detailJson.MainPostList());
                            // Stored after onLoaded returns, so it affects only the next
                            // loadDetail call.
                            hotTime = detailJson.hotTime;
                            return;
                        }
                        callback.onLoadFailed();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onLoadFailed();
                    }
                });
    }
}
