/*
 * Loads four kinds of post list, chosen by an integer type: the account's own posts (1), a
 * member's posts (2), posts the account liked (3) and posts a member liked (4). Results reach
 * PostListCallback on the main thread. load fetches the first page and loadMore fetches later
 * pages. loadMore reuses the paging state left by earlier responses: lastTime for types 1 and 2,
 * nextCursor for types 3 and 4. Both fields are shared by every type, so loadMore must follow a
 * load of the same type. For types 1 and 3, a non-refresh load first shows a JSON cache file
 * stamped with the account's member id, then refetches from the network, and the network response
 * rewrites that file.
 */
package cn.galbelor.zuiyouLite.ui.user.post;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import cn.galbelor.base.util.FileUtil;
import cn.galbelor.zuiyouLite.api.post.PostListApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.error.ErrorReporter;
import cn.galbelor.zuiyouLite.json.member.MemberLikedJson;
import cn.galbelor.zuiyouLite.json.post.PostListJson;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.annotation.Nonnull;

import com.solvevio.json.JsonHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的帖子或赞过的帖子,或用户的帖子
 */

public class PostListModel extends ViewModel {

    /**
     * onEmpty is the single signal for an empty page, a null response and a request error alike.
     * onPosts receives the page and whether the server reported more (more == 1).
     */
    interface PostListCallback {
        void onEmpty();

        void onPosts(List<PostInfo> postInfos, boolean more);
    }

    private PostListApi api = new PostListApi();
    /**
     * Time cursor for types 1 and 2, copied from response.time after each page. First-page
     * requests pass 0 directly instead of reading it.
     */
    private long lastTime = 0;//cursor
    /**
     * Cursor for types 3 and 4, copied from response.nextCb after each page. First-page requests
     * pass "" directly.
     */
    private String nextCursor = "";
    /**
     * Lets a caller seed the time cursor, so that a later loadMore for type 1 or 2 continues from
     * the given time.
     */
    void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * 加载第一页
     *
     * @param type       帖子类型
     * @param memberId   用户id
     * @param refresh 是否需要强制刷新
     */
    void load(int type, long memberId, boolean refresh, @Nonnull PostListCallback callback) {
        // Unknown types match no case, so nothing loads and no callback fires. Types 2 and 4
        // ignore refresh because they have no cache.
        switch (type) {
            case 1: { // my posts
                if (refresh) {
                    loadMyPostsFromNetwork(callback);
                } else {
                    loadMyPostsFromCache(callback);
                }
                break;
            }
            case 2: { // a member's posts
                loadUserPostsPage(memberId, callback);
                break;
            }
            case 3: { // posts I liked
                if (refresh) {
                    loadLikedPostsFromNetwork(callback);
                } else {
                    loadLikedPostsFromCache(callback);
                }
                break;
            }
            case 4: { // posts a member liked
                loadMemberLikedPage(memberId, callback);
                break;
            }

        }
    }

    /**
     * Reads the cache on the io thread. A missing, empty, unparsable or empty-array cache falls
     * back to a network load. So does a cache saved for another member id. A usable cache is
     * emitted to the main-thread action, which shows it and then starts a network load, so the
     * callback can receive onPosts twice: cached data first, then fresh data.
     */
    private void loadMyPostsFromCache(@Nonnull PostListCallback callback) {
        Observable.create(new Observable.OnSubscribe<PostListJson>() {
            @Override
            public void call(Subscriber<? super PostListJson> subscriber) {
                File file = getPostFile();

                // getPostFile creates the file when it is absent, so this branch is taken only if
                // that creation failed.
                if (!file.exists()) {
                    loadMyPostsFromNetwork(callback);
                } else {
                    try {
                        String content;
                        try {
                            content = FileUtil.readText(file, FileUtil.charset);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A read failure goes to the error action, which only reports it. No
                            // network load is started and no callback fires.
                            subscriber.onError(e);
                            subscriber.onCompleted();
                            return;
                        }
                        if (TextUtils.isEmpty(content)) {
                            loadMyPostsFromNetwork(callback);
                        } else {
                            PostListJson postListJson = JsonHelper.fromJson(content, PostListJson.class);
                            // A cached empty page counts as no cache. The network path saves empty
                            // pages, so the next non-refresh load after an empty result goes
                            // straight to the network.
                            if (postListJson == null || postListJson.jsonArray == null || postListJson.jsonArray.length() == 0) {
                                loadMyPostsFromNetwork(callback);
                            } else  {
                                // saveMyPosts stamps the account's member id into the file. A
                                // different id means the file belongs to another account, so both
                                // cache files are deleted before reloading.
                                if (postListJson.memberId != AppStore.getAccountManager().getMemberId()) {
                                    clearCache();
                                    loadMyPostsFromNetwork(callback);
                                } else {
                                    // The cached object is handed to the main-thread action below;
                                    // only that path shows cached data.
                                    subscriber.onNext(postListJson);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadMyPostsFromNetwork(callback);
                    }
                }
                // Reached on every path except a read failure, which has already returned.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PostListJson>() {
            @Override
            public void call(PostListJson postListJson) {
                callback.onPosts(postListJson.postVisitableList(), postListJson.more == 1);
                // The cached cursor lets loadMore work before the network response arrives. That
                // response then overwrites the cursor.
                lastTime = postListJson.time;
                loadMyPostsFromNetwork(callback);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ErrorReporter.report(throwable);
            }
        });


    }

    /**
     * Returns the own-posts cache file and ensures a regular file exists there. A directory
     * occupying the name is deleted and replaced by an empty file. IO errors are only printed, so
     * the returned file may not exist.
     */
    private File getPostFile() {
        File file = new File(AppStore.getStorageSettings().getDataDir(), "my_post.dat");
        if (file.exists()) {
            if (file.isDirectory()) {
                try {
                    FileUtils.deleteDirectory(file);
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * Always requests the first page (cursor 0). An empty page is saved and then reported through
     * onEmpty, leaving lastTime unchanged. A null response, a null array or an error reports
     * onEmpty without touching the cache.
     */
    private void loadMyPostsFromNetwork(@Nonnull PostListCallback callback) {

        api.loadMyPosts(0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PostListJson>() {
                    @Override
                    public void call(PostListJson response) {
                        if (response != null && response.jsonArray != null) {
                            if (response.jsonArray.length() == 0) {
                                saveMyPosts(response);
                                callback.onEmpty();
                            } else {
                                callback.onPosts(response.postVisitableList(), response.more == 1);
                                lastTime = response.time;
                                // The response is saved after the callback and the cursor update;
                                // the write runs later on a background thread.
                                saveMyPosts(response);
                            }
                        } else {
                            callback.onEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorReporter.report(e);
                        callback.onEmpty();

                    }
                });
    }

    /**
     * Writes the response as JSON text on the image pipeline's background executor. The member id
     * is stamped into the passed object at write time, not when the response arrived. Failures are
     * only printed.
     */
    private void saveMyPosts(final PostListJson postListJson) {
        AppStore.getImagePipeline().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                postListJson.memberId = AppStore.getAccountManager().getMemberId();
                File file = getPostFile();
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                try {
                    FileUtil.writeText(JsonHelper.toJson(postListJson), file, FileUtil.charset);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Same flow as loadMyPostsFromCache, for the liked-posts cache. getLikedPostFile does not
     * create the file, so a missing file here really means no cache yet.
     */
    private void loadLikedPostsFromCache(@Nonnull PostListCallback callback) {

        Observable.create(new Observable.OnSubscribe<MemberLikedJson>() {
            @Override
            public void call(Subscriber<? super MemberLikedJson> subscriber) {
                File file = getLikedPostFile();
                if (!file.exists()) {
                    loadLikedPostsFromNetwork(callback);
                } else {

                    String content = null;
                    try {
                        content = FileUtil.readText(file, FileUtil.charset);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                        subscriber.onCompleted();
                        return;
                    }

                    if (TextUtils.isEmpty(content)) {
                        loadLikedPostsFromNetwork(callback);
                    } else {
                        MemberLikedJson postListJson;
                        try {
                            postListJson = JsonHelper.fromJson(content, MemberLikedJson.class);
                        } catch (Exception e) {
                            // Parse failures fall back to the network.
                            e.printStackTrace();
                            // Falls back to the network on a parse failure and returns early, so
                            // the subscriber completes once and nothing is emitted.
                            loadLikedPostsFromNetwork(callback);
                            subscriber.onCompleted();
                            return;
                        }
                        if (postListJson == null || postListJson.jsonArray == null || postListJson.jsonArray.length() == 0) {
                            loadLikedPostsFromNetwork(callback);
                        } else {
                            // A cache stamped with another member id is deleted, together with the
                            // own-posts cache, before reloading.
                            if (postListJson.memberId != AppStore.getAccountManager().getMemberId()) {
                                clearCache();
                                loadLikedPostsFromNetwork(callback);
                            } else {
                                subscriber.onNext(postListJson);
                            }
                        }
                    }

                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MemberLikedJson>() {
            @Override
            public void call(MemberLikedJson postListJson) {
                callback.onPosts(postListJson.postVisitableList(), postListJson.more == 1);
                // Seeds the liked-list cursor from the cache so paging can start before the
                // refresh returns.
                nextCursor = postListJson.nextCb;
                loadLikedPostsFromNetwork(callback);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ErrorReporter.report(throwable);
            }
        });

    }

    /**
     * Plain path lookup; unlike getPostFile it neither creates nor repairs the file.
     */
    private File getLikedPostFile() {
        return new File(AppStore.getStorageSettings().getDataDir(), "my_liked_post.dat");
    }


    /**
     * Always fetches the current account's first liked page (cursor ""). Empty and non-empty pages
     * are both saved; an empty one is reported through onEmpty.
     */
    private void loadLikedPostsFromNetwork(@Nonnull PostListCallback callback) {

            api.loadMemberLikedPosts(AppStore.getAccountManager().getMemberId(), "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<MemberLikedJson>() {
                        @Override
                        public void call(MemberLikedJson response) {
                            if (response != null && response.jsonArray!= null) {
                                if (response.jsonArray.length() == 0) {
                                    saveLikedPosts(response);
                                    callback.onEmpty();
                                } else {
                                    callback.onPosts(response.postVisitableList(), response.more == 1);
                                    nextCursor = response.nextCb;
                                    saveLikedPosts(response);
                                }
                            } else {
                                callback.onEmpty();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            ErrorReporter.report(e);
                            callback.onEmpty();

                        }
                    });
    }


    private void saveLikedPosts(final MemberLikedJson postListJson) {
        AppStore.getImagePipeline().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                postListJson.memberId = AppStore.getAccountManager().getMemberId();
                File file = getLikedPostFile();
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                try {
                    FileUtil.writeText(JsonHelper.toJson(postListJson), file, FileUtil.charset);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * No cache is involved. A null, missing or empty array gives onEmpty and leaves lastTime as it
     * was.
     */
    private void loadUserPostsPage(long memberId, @Nonnull PostListCallback callback) {

        api.loadUserPosts(memberId, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PostListJson>() {
                    @Override
                    public void call(PostListJson response) {
                        if (response == null || response.jsonArray == null || response.jsonArray.length() == 0) {
                            callback.onEmpty();
                        } else {
                            callback.onPosts(response.postVisitableList(), response.more == 1);
                            lastTime = response.time;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorReporter.report(e);
                        callback.onEmpty();
                    }
                });
    }

    /**
     * No cache is involved. Only a null response maps to onEmpty; otherwise the page and nextCb
     * are passed on as returned.
     */
    private void loadMemberLikedPage(long memberId, @Nonnull PostListCallback callback) {

        api.loadMemberLikedPosts(memberId, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberLikedJson>() {
                    @Override
                    public void call(MemberLikedJson response) {
                        if (response == null) {
                            callback.onEmpty();
                            return;
                        }
                        callback.onPosts(response.postVisitableList(), response.more == 1);
                        nextCursor = response.nextCb;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorReporter.report(e);
                        callback.onEmpty();
                    }
                });
    }

    /**
     * 加载下一页
     *
     * @param type     帖子类型
     * @param memberId 用户id
     */
    void loadMore(int type, long memberId, @Nonnull PostListCallback callback) {
        // Same type numbering as load. Each branch reads the cursor left by the previous load or
        // loadMore.
        switch (type) {
            case 1: { // my posts
                loadMoreMyPosts(callback);
                break;
            }
            case 2: { // a member's posts
                loadMoreUserPosts(memberId, callback);
                break;
            }
            case 3: { // posts I liked
                loadMoreLikedPosts(callback);
                break;
            }
            case 4: { // posts a member liked
                loadMoreMemberLiked(memberId, callback);
                break;
            }
        }
    }

    /**
     * Continues from lastTime. Example: if the first page returned time T, this requests
     * loadMyPosts(T) and then stores the new page's time for the following call. Unlike the first
     * load, an empty array is passed to onPosts rather than onEmpty.
     */
    private void loadMoreMyPosts(@Nonnull PostListCallback callback) {

        api.loadMyPosts(lastTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PostListJson>() {
                    @Override
                    public void call(PostListJson response) {
                        if (response == null || response.jsonArray == null) {
                            callback.onEmpty();
                        } else {
                            callback.onPosts(response.postVisitableList(), response.more == 1);
                            lastTime = response.time;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorReporter.report(e);
                        callback.onEmpty();
                    }
                });
    }

    private void loadMoreLikedPosts(@Nonnull PostListCallback callback) {

        // Uses the current account's member id with the stored nextCb. Pages loaded here are not
        // written to the cache.
        api.loadMemberLikedPosts(AppStore.getAccountManager().getMemberId(), nextCursor).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberLikedJson>() {
                    @Override
                    public void call(MemberLikedJson response) {
                        if (response == null || response.jsonArray == null) {
                            callback.onEmpty();
                        } else {
                            callback.onPosts(response.postVisitableList(), response.more == 1);
                            nextCursor = response.nextCb;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorReporter.report(e);
                        callback.onEmpty();
                    }
                });
    }

    private void loadMoreUserPosts(long memberId, @Nonnull PostListCallback callback) {

        // Same paging as loadMoreMyPosts, with lastTime taken from the previous page for this
        // member.
        api.loadUserPosts(memberId, lastTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PostListJson>() {
                    @Override
                    public void call(PostListJson response) {
                        if (response == null || response.jsonArray == null) {
                            callback.onEmpty();
                        } else {
                            callback.onPosts(response.postVisitableList(), response.more == 1);
                            lastTime = response.time;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorReporter.report(e);
                        callback.onEmpty();
                    }
                });
    }

    private void loadMoreMemberLiked(long memberId, @Nonnull PostListCallback callback) {
        // Pages by the stored nextCb for the given member. The cursor may still come from another
        // type if the type changed without a new load.
        api.loadMemberLikedPosts(memberId, nextCursor).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberLikedJson>() {
                    @Override
                    public void call(MemberLikedJson response) {
                        if (response == null || response.jsonArray == null) {
                            callback.onEmpty();
                        } else {
                            callback.onPosts(response.postVisitableList(), response.more == 1);
                            nextCursor = response.nextCb;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ErrorReporter.report(e);
                        callback.onEmpty();
                    }
                });
    }

    /**
     * Removes both on-disk caches, own posts and liked posts. The next non-refresh load of type 1
     * or 3 therefore goes to the network.
     */
    void clearCache() {
        deletePostCache();
        deletePostFile();
    }


    /**
     * Deletes the own-posts cache file.
     */
    void deletePostCache() {
        // getPostFile creates the file when it is absent, so this may create an empty file only to
        // delete it.
        File file = getPostFile();
        if (file.exists()) {
            try {
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Deletes the liked-posts cache file.
     */
    void deletePostFile() {
        File file = getLikedPostFile();
        if (file.exists()) {
            try {
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
