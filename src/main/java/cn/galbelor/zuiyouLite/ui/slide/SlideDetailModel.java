/*
 * Keeps a per-key cache of posts on disk for the slide detail screen. load reads the file named
 * after cacheKey on an IO thread and parses it as PostDataBean JSON. It hands the result to
 * LoadCallback on the main thread, and any read failure or empty result arrives as onEmpty.
 * saveToCache stores the given index in shared preferences and writes the posts whose local post
 * type is not -1 to the same file. It then posts a SlideEvent carrying cacheKey. Both paths build
 * their names from cacheKey as it stands when they run.
 */
package cn.galbelor.zuiyouLite.ui.slide;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.FileUtil;
import cn.galbelor.zuiyouLite.api.post.PostListApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.event.SlideEvent;

import com.solvevio.json.JsonHelper;
import com.solvevio.liveeventbus.LiveEventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SlideDetailModel extends ViewModel {

    /**
     * Suffix for both the cache file and the preference key. Only the file name falls back to
     * cache when it is null or empty.
     */
    private String cacheKey;
    private PostListApi postApi = new PostListApi();

    void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    void load(LoadCallback callback) {
        loadFromCache(callback);
    }

    private void loadFromCache(LoadCallback callback) {
        Observable.create(new Observable.OnSubscribe<List<PostInfo>>() {
            @Override
            public void call(Subscriber<? super List<PostInfo>> subscriber) {
                String json = "";
                try {
                    File file = getCacheFile();
                    json = FileUtil.readText(file, FileUtil.charset);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning after onError stops parsing on a failed read, and the error
                    // handler turns the failure into onEmpty.
                    subscriber.onError(e);
                    return;
                }

                List<PostDataBean> list = JsonHelper.fromJsonList(json, PostDataBean.class);
                // An unparsable or empty cache is sent as an error, so the caller sees the same
                // onEmpty as for a missing file.
                if (null == list || list.isEmpty()) {
                    subscriber.onError(new Throwable());
                    return;
                }
                // Copied into a new list so the elements can be handed on as PostInfo.
                subscriber.onNext(new ArrayList<>(list));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PostInfo>>() {
                    @Override
                    public void call(List<PostInfo> posts) {
                        if (null == posts || posts.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            // The true flag tells the callback these posts came from the disk
                            // cache.
                            callback.onLoaded(posts, true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onEmpty();
                    }
                });
    }

    private File getCacheFile() {
        return new File(BaseApplication.getAppContext().getFilesDir(),
                "recommend_" + (TextUtils.isEmpty(cacheKey) ? "cache" : cacheKey));
    }

    void saveToCache(List<PostInfo> posts, int index) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // The index is written even when the list is empty, and apply saves it without
                // blocking this thread.
                AppStore.getCommonPrefs()
                        .edit()
                        .putInt("recommend_" + cacheKey, index).apply();

                // An empty list leaves the existing cache file untouched but still completes, so
                // the event is still posted.
                if (null == posts || posts.size() == 0) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                    return;
                }

                // Works on a copy of the caller's list. Entries with local type -1 are left out of
                // the cache.
                List<PostInfo> list = new ArrayList<>(posts);
                List<PostInfo> reserveList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    PostInfo data = list.get(i);
                    if (data.localPostType() != -1) {
                        reserveList.add(data);
                    }
                }

                // Write failures are only printed. The finally block still emits, so listeners get
                // the event whether or not the file was written.
                try {
                    FileUtil.writeText(JsonHelper.toJson(reserveList), getCacheFile(), FileUtil.charset);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Runs on the main thread once saving finishes and announces which key
                        // changed.
                        LiveEventBus.get().with(SlideEvent.EVENT).post(new SlideEvent(cacheKey));
                    }
                });
    }

    public interface LoadCallback {

        void onLoaded(List<PostInfo> posts, boolean fromCache);

        void onEmpty();
    }
}
