/*
 * Loads a member's comment list from the comment API with RxJava, running requests on the io
 * scheduler and delivering results on the main thread through a CommentListCallback. For the
 * signed-in user only, the first page is also kept in one cache file: a non-refresh load shows the
 * cached page and then fetches the network copy, and every network load for that user rewrites the
 * file in the background. The timestamp field is the paging cursor: loads that deliver comments
 * store the response's timestamp, and loadMoreComments sends it to get the next page. Other
 * members are always read from the network and never cached.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import cn.galbelor.base.util.FileUtil;
import cn.galbelor.zuiyouLite.api.comment.CommentClient;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.report.ErrorReporter;

import com.solvevio.json.JsonHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentListModel extends ViewModel {

    private CommentClient api;
    /**
     * Paging cursor from the latest response that delivered comments; it starts at 0, and
     * first-page requests always send 0 regardless.
     */
    private long timestamp;

    public CommentListModel() {
        api = new CommentClient();
        timestamp = 0L;
    }

    void loadComments(long memberId, boolean refresh, @Nonnull CommentListCallback callback) {
        // Only the signed-in user's own list goes through the cache; refresh skips the cached copy
        // and goes straight to the network.
        if (memberId == AppStore.getAccountManager().getUserId()) {
            if (refresh) {
                fetchFromNetwork(memberId, callback);
            } else {
                loadFromCache(memberId, callback);
            }
            return;
        }

        // The first page for another member is handled like fetchFromNetwork but writes no cache;
        // a null, list-less or empty response and any failure all end in onEmpty.
        api.loadMemberComments(memberId, "new", 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentListJson>() {
                    @Override
                    public void call(CommentListJson json) {
                        handleComments(json);
                    }

                    void handleComments(CommentListJson json) {
                        if (null == json || null == json.commentList || json.commentList.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }
                        callback.onData(json.commentList, json.more == 1);
                        timestamp = json.timestamp;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorReporter.report(throwable);
                        callback.onEmpty();
                    }
                });
    }

    // Shows the cached list of the current user first, then refreshes it from the network
    private void loadFromCache(final long memberId, @Nonnull final CommentListCallback callback) {
        // The cache read runs on the io thread. Each case that cannot show a usable cache (missing
        // file, empty text, parse failure, empty list) calls fetchFromNetwork straight from this
        // thread; that request schedules itself, so its callback still runs on the main thread.
        Observable.create(new Observable.OnSubscribe<CommentListJson>() {
            @Override
            public void call(Subscriber<? super CommentListJson> subscriber) {
                CommentListJson jsonCache;
                File file = cacheFile();
                if (!file.exists()) {
                    fetchFromNetwork(memberId, callback);
                } else {
                    String content;
                    try {
                        content = FileUtil.readText(file, FileUtil.charset);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A read failure only reaches the error handler below, which reports it;
                        // the callback then receives neither data nor onEmpty.
                        subscriber.onError(e);
                        subscriber.onCompleted();
                        return;
                    }

                    if (TextUtils.isEmpty(content)) {
                        fetchFromNetwork(memberId, callback);
                    } else {
                        try {
                            jsonCache = JsonHelper.fromJson(content, CommentListJson.class);
                            if (null != jsonCache && null != jsonCache.commentList && !jsonCache.commentList.isEmpty()) {
                                // The file holds one list stamped with the user id at save time,
                                // so a file saved under another account is deleted and the network
                                // is used; for example, a cache stamped 42 with memberId 7 leads
                                // to deleteCache and then a fetch.
                                if (jsonCache.memberId != memberId) {
                                    deleteCache();
                                    fetchFromNetwork(memberId, callback);
                                } else {
                                    subscriber.onNext(jsonCache);
                                }
                            } else {
                                fetchFromNetwork(memberId, callback);
                            }
                        } catch (Exception e) {
                            fetchFromNetwork(memberId, callback);
                        }
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentListJson>() {
                    @Override
                    public void call(CommentListJson json) {
                        handleCache(json);
                    }

                    // Cached comments are shown and the cursor is set from them, then the network
                    // copy is fetched, so onData usually runs twice: first with cached data, then
                    // with fresh data meant to replace it.
                    void handleCache(CommentListJson json) {
                        callback.onData(json.commentList, json.more == 1);
                        timestamp = json.timestamp;
                        fetchFromNetwork(memberId, callback);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorReporter.report(throwable);
                    }
                });
    }

    private File cacheFile() {
        // A fixed name in the download directory, so only one user's list is cached at a time.
        return new File(AppStore.getStorageSettings().getDownloadPath(), "my_comment_list.dat");
    }

    /**
     * Always asks for the first page with cursor 0. A null response or missing list ends in
     * onEmpty and leaves the cache alone; an empty list is still cached, so a later cached load
     * finds no comments and fetches again, and the cursor is left unchanged. A non-empty list is
     * delivered, sets the cursor and is cached.
     */
    private void fetchFromNetwork(final long memberId, @Nonnull final CommentListCallback callback) {
        api.loadMemberComments(memberId, "new", 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentListJson>() {
                    @Override
                    public void call(CommentListJson json) {
                        handleComments(json);
                    }

                    void handleComments(CommentListJson json) {
                        if (null == json || null == json.commentList) {
                            callback.onEmpty();
                            return;
                        }

                        if (json.commentList.isEmpty()) {
                            saveToCache(json);
                            callback.onEmpty();
                            return;
                        }

                        callback.onData(json.commentList, json.more == 1);
                        timestamp = json.timestamp;
                        saveToCache(json);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorReporter.report(throwable);
                        callback.onEmpty();
                    }
                });
    }

    /**
     * Writes on the image pipeline's background executor. It sets memberId on the passed json
     * object to the signed-in id before serializing, which is the value loadFromCache later
     * compares. Creation and write failures are only printed.
     */
    private void saveToCache(final CommentListJson json) {
        AppStore.getImagePipeline().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                json.memberId = AppStore.getAccountManager().getUserId();

                File file = cacheFile();
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    FileUtil.writeText(JsonHelper.toJson(json), cacheFile(), FileUtil.charset);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fetches the page after the stored cursor. Unlike the first-page loads, an empty list goes
     * through onData rather than onEmpty, and the cursor still moves to the response's timestamp;
     * only a null response, a missing list or a failure calls onEmpty.
     */
    void loadMoreComments(long memberId, @Nonnull final CommentListCallback callback) {
        api.loadMemberComments(memberId, "new", timestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentListJson>() {
                    @Override
                    public void call(CommentListJson json) {
                        handleComments(json);
                    }

                    void handleComments(CommentListJson json) {
                        if (null == json || null == json.commentList) {
                            callback.onEmpty();
                            return;
                        }
                        callback.onData(json.commentList, json.more == 1);
                        timestamp = json.timestamp;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ErrorReporter.report(throwable);
                        callback.onEmpty();
                    }
                });
    }

    /**
     * Removes the cache file if present; a failed delete is only printed.
     */
    void deleteCache() {
        File file = cacheFile();
        if (file.exists()) {
            try {
                org.apache.commons.io.FileUtils.forceDelete(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    interface CommentListCallback {
        /**
         * nextPage is true only when the response's more flag equals 1.
         */
        void onData(List<CommentListJson.ComposeComment> comments, boolean nextPage);

        void onEmpty();
    }

}
