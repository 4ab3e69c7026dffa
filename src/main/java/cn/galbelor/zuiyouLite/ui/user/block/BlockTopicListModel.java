/*
 * Fetches blocked topics page by page and cancels a topic block, reporting results through two
 * small callback interfaces. Each request subscribes on the io scheduler and delivers on the
 * Android main thread, so callbacks can touch views. offset is the only state kept between calls:
 * a successful page stores the offset the server returns, and the next loadMoreTopics sends it
 * back. Errors go to ErrorReporter and become onEmpty or onError, so callers never see the
 * Throwable.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.api.block.BlockListClient;
import cn.galbelor.zuiyouLite.api.post.PostOperateApi;
import cn.galbelor.zuiyouLite.common.ErrorReporter;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BlockTopicListModel extends ViewModel {

    private BlockListClient blockApi;
    private PostOperateApi topicApi;

    /**
     * Written only after a non-null list has been handed to onLoaded. A failed or empty response
     * leaves it unchanged, so the next load-more asks for the same page again. For example, a
     * first page that returns offset 20 makes loadMoreTopics request 20.
     */
    private long offset;

    public BlockTopicListModel() {
        blockApi = new BlockListClient();
        topicApi = new PostOperateApi();
        offset = 0;
    }

    void loadTopics(final TopicListCallback callback) {
        // Always asks from 0 whatever the stored offset is, so calling it again restarts the list.
        // The stored offset is then replaced by the new response's.
        blockApi.loadBlockedTopics(0L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicListJsonHotTopic>() {
                    @Override
                    public void call(TopicListJsonHotTopic listJson) {
                        handleTopics(listJson);
                    }

                    public void handleTopics(TopicListJsonHotTopic listJson) {
                        //判断加载结果
                        if (listJson == null || listJson.topicInfoBeanList == null || listJson.topicInfoBeanList.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }

                        //更新数据
                        callback.onLoaded(listJson.topicInfoBeanList, listJson.more == 1);
                        // Set after onLoaded returns, so code running inside the callback still
                        // sees the previous offset.
                        offset = listJson.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        //网络加载失败
                        ErrorReporter.report(throwable);
                        // To the caller, a failed request looks the same as an empty result.
                        callback.onEmpty();
                    }
                });
    }

    void loadMoreTopics(final TopicListCallback callback) {
        blockApi.loadBlockedTopics(offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TopicListJsonHotTopic>() {
                    @Override
                    public void call(TopicListJsonHotTopic listJson) {
                        handleTopics(listJson);
                    }

                    public void handleTopics(TopicListJsonHotTopic listJson) {
                        //判断加载结果
                        if (listJson == null || listJson.topicInfoBeanList == null) {
                            callback.onEmpty();
                            return;
                        }

                        //更新数据
                        callback.onLoaded(listJson.topicInfoBeanList, listJson.more == 1);
                        offset = listJson.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        //网络加载失败
                        ErrorReporter.report(throwable);
                        // offset is not touched, so a retried load-more repeats the same request.
                        callback.onEmpty();
                    }
                });
    }

    void unblockTopic(final long topicId, final UnblockCallback callback) {
        // The response body is never inspected: any emitted value counts as success.
        topicApi.cancelBlockTopic(topicId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EmptyJson>() {
            @Override
            public void call(EmptyJson entity) {
                handleResult(entity);
            }

            public void handleResult(EmptyJson entity) {
                callback.onSuccess();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                ErrorReporter.report(throwable);
                // The caller decides what the UI does on failure; this only reports the error and
                // signals it.
                callback.onError();
            }
        });
    }

    /**
     * The model invokes exactly one of these per load, on the main thread.
     */
    interface TopicListCallback {
        void onLoaded(List<TopicInfoBean> topics, boolean hasMore);

        void onEmpty();
    }

    /**
     * Exactly one of these is called per unblockTopic request.
     */
    interface UnblockCallback {
        void onSuccess();

        void onError();
    }
}
