/*
 * Loads recommended posts for one navigator tag from the network and keeps a per-tag copy in a
 * JSON file. setNavigatorTag must come before loadPosts. loadPosts stamps the tag's refresh time
 * in common prefs and registers a guest account when the member id is not positive; fetchPosts
 * then requests the page on the io scheduler and hands the result to LoadCallback on the main
 * thread. saveToCache and loadCachedPosts write and read the file from getCacheFile off the main
 * thread, so both use navigatorTag as it is when the file is touched.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.FileUtil;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.api.post.PostListApi;
import cn.galbelor.zuiyouLite.common.ListCacheKeys;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.json.post.RecommendPostListJson;
import cn.galbelor.zuiyouLite.location.LocationCounter;

import com.solvevio.json.JsonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RecommendListModel extends ViewModel {

    private PostListApi postApi;

    public RecommendListModel() {
        postApi = new PostListApi();
    }

    public void setNavigatorTag(NavigatorTag navigatorTag) {
        this.navigatorTag = navigatorTag;
    }

    /**
     * Chooses the tag sent to the API and the cache file name; while it is null, loadPosts fails
     * at once and the cache file falls back to recommend_cache.
     */
    private NavigatorTag navigatorTag;

    public void loadPosts(
            final String finishPost,
            final int page,
            final LoadCallback callback
    ) {
        // This failure is reported synchronously on the caller's thread, unlike later results,
        // which arrive through the main-thread scheduler.
        if (navigatorTag == null) {
            callback.onFailed();
            return;
        }

        // 记录该标签的更新时间
        AppStore.getCommonPrefs()
                .edit()
                .putLong(ListCacheKeys.keyFor(navigatorTag.ename), System.currentTimeMillis())
                .apply();

        // 如果未登陆，先注册游客帐号
        if (AppStore.getAccountManager().getMemberId() <= 0L) {
            // The refresh time above is written before any request, so it is updated even when
            // registration or the load fails. Registration is asynchronous, and the page is
            // requested only after it reports success.
            AccountManager.getInstance().registerGuest(new AccountManager.RegisterCallback() {
                @Override
                public void onRegisterFinished(boolean success, Throwable error) {
                    if (success) {
                        fetchPosts(finishPost, page, callback);
                    } else {
                        callback.onFailed();
                    }
                }
            });
        } else {
            fetchPosts(finishPost, page, callback);
        }
    }

    private void fetchPosts(
            String finishPost,
            int page,
            final LoadCallback callback
    ) {
        // prepareJson runs on the io thread because map sits before observeOn; both dispatch
        // methods run on the main thread, and a network or mapping error goes to dispatchError.
        if (postApi == null) postApi = new PostListApi();
        postApi.loadRecommendPosts(navigatorTag.ename, page, navigatorTag.name, finishPost)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(this::prepareJson)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(json -> dispatchResult(callback, json), e -> dispatchError(callback, e));
    }

    private RecommendPostListJson prepareJson(RecommendPostListJson json) {
        // Only the tag whose ename is all, in any letter case, bumps LocationCounter, once per
        // response; the json passes through unchanged.
        if ("all".equalsIgnoreCase(navigatorTag.ename)) {
            LocationCounter.incrementLocationCounter();
        }
        return json;
    }

    private static void dispatchResult(LoadCallback callback, RecommendPostListJson json) {
        // A null response or a null jsonArray is treated as a failure, not as an empty page.
        if (json == null || json.jsonArray == null) {
            callback.onFailed();
            return;
        }

        List<PostDataBean> markedList = json.postVisitableList();
        callback.onLoaded(markedList);

    }

    /**
     * The callback learns of the failure before the stack trace is printed, and it receives no
     * error detail.
     */
    private static void dispatchError(LoadCallback callback, Throwable e) {
        callback.onFailed();

        e.printStackTrace();
    }

    public void saveToCache(List<PostInfo> post) {
        if (post == null || post.size() == 0) {
            return;
        }
        // Null or empty input writes nothing and leaves the previous file in place. Filtering runs
        // here on the calling thread, so toSave is fixed before the background task serializes it.
        List<PostInfo> params = new ArrayList<>(post);
        final List<PostInfo> toSave = new ArrayList<>();

        for (int i = 0; i < params.size(); i++) {
            PostInfo postInfo = params.get(i);
            if (postInfo.localPostType() != -1) { // 跳过 localPostType 为 -1 的数据
                toSave.add(postInfo);
            }
        }

        // 数据缓存
        AppStore.getImagePipeline().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Serialization and write errors are only printed; the caller gets no signal
                    // that the cache was not updated.
                    String cache = JsonHelper.toJson(toSave);
                    FileUtil.writeText(cache, getCacheFile(), FileUtil.charset);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads on the io scheduler and delivers on the main thread. A missing or unreadable file
     * reaches onError and therefore onFailed, and a null parse result also ends in onFailed; with
     * a null callback the result is dropped.
     */
    public void loadCachedPosts(final LoadCallback callback) {
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                final Subscriber<? super List<PostDataBean>> subscriber = (Subscriber<? super List<PostDataBean>>) o;
                readCache(subscriber);
            }

            public void readCache(Subscriber<? super List<PostDataBean>> subscriber) {
                String content;
                try {
                    content = FileUtil.readText(getCacheFile(), FileUtil.charset);
                } catch (Throwable e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(JsonHelper.fromJsonList(content, PostDataBean.class));
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        dispatch((List<PostDataBean>) object);
                    }

                    public void dispatch(List<PostDataBean> result) {
                        if (callback != null && result != null) {
                            callback.onLoaded(result);
                        } else if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    private File getCacheFile() {
        // For example, an ename of music gives recommend_music in the app's files dir.
        return new File(BaseApplication.getAppContext().getFilesDir(),
                "recommend_" + (navigatorTag != null ? navigatorTag.ename : "cache"));
    }

    public interface LoadCallback {

        void onLoaded(List<PostDataBean> posts);

        void onFailed();
    }
}
