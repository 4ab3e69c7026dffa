/*
 * Fetches the user's followed topics through TopicListApi. The request runs on the RxJava io
 * scheduler and its result is delivered on the Android main thread to the caller's Callback. Only
 * a non-empty topic list reaches onTopicsLoaded. A null response, a null or empty list, and any
 * error all end in onEmpty.
 */
package cn.galbelor.zuiyouLite.ui.follow.myfollow;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.topic.TopicListApi;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonMyFollow;

import java.util.List;

import javax.annotation.Nonnull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MyFollowTopicModel extends ViewModel {

    private TopicListApi topicApi;

    public MyFollowTopicModel() {
        topicApi = new TopicListApi();
    }

    /**
     * Each call starts a fresh request, and exactly one callback method runs per request, on the
     * main thread.
     */
    void loadTopics(@Nonnull Callback callback){
        topicApi.loadMyFollowTopic()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicListJsonMyFollow>() {
                    @Override
                    public void call(TopicListJsonMyFollow topicListJsonMyFollow) {
                        onTopicListLoaded(topicListJsonMyFollow);
                    }

                    public void onTopicListLoaded(TopicListJsonMyFollow topicListJsonMyFollow) {
                        // For example, a response whose topicInfoBeanList is an empty list is
                        // treated the same as no response at all.
                        if(topicListJsonMyFollow == null || topicListJsonMyFollow.topicInfoBeanList == null || topicListJsonMyFollow.topicInfoBeanList.isEmpty()){
                            callback.onEmpty();
                        } else {
                            callback.onTopicsLoaded(topicListJsonMyFollow.topicInfoBeanList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        onTopicListError(e);
                    }

                    // Errors are reported as empty, so callers cannot tell a failed request from a
                    // user who follows no topics.
                    public void onTopicListError(Throwable e) {
                        callback.onEmpty();
                    }
                });
    }

    public interface Callback {
        void onEmpty();

        void onTopicsLoaded(List<TopicInfoBean> tids);
    }
}
