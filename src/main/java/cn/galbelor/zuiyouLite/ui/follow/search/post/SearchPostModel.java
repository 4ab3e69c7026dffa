/*
 * Loads search results page by page from SearchApi and keeps a recent-keyword history in a JSON
 * file under the app's data directory. search starts a query with an empty cursor and stores the
 * keyword and next cursor, which loadMore then reuses, so search must run before loadMore. Network
 * and file reads run on the io scheduler and deliver to callbacks on the main thread, while saving
 * history runs on a background executor. A first page that returns results also records its
 * keyword in the history.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.post;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import cn.galbelor.base.util.FileUtil;
import cn.galbelor.zuiyouLite.api.search.SearchApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.json.search.SearchPostHistoryKeyJson;
import cn.galbelor.zuiyouLite.json.search.SearchPostJson;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.json.JsonHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchPostModel extends ViewModel {
    private SearchApi searchApi = new SearchApi();
    private String keyword;
    /**
     * Cursor for the next page, replaced after each loaded page by the nextCB the server returned.
     */
    private String nextCursor = "";

    /**
     * In this class the file is only ever deleted, by clearPostCache.
     */
    private File getPostCacheFile() {
        return new File(AppStore.getStorageSettings().getDataDir(), "search_post.dat");
    }

    void clearPostCache() {
        File file = getPostCacheFile();
        if(file.exists()) {
            try {
                // A failed delete is only printed, and the caller is not told.
                FileUtils.forceDelete(file);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    void search(final String key, final PostListCallback callback) {
        keyword = key;
        searchApi.searchPost(key, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchPostJson>() {
                    @Override
                    public void call(SearchPostJson result) {
                        // An empty first page goes to onError instead of onLoaded, and neither the
                        // cursor nor the history is updated.
                        if(result == null || result.jsonArray == null || result.jsonArray.length() == 0) {
                            callback.onError();
                            return;
                        }
                        // hasMore is true only when the more field equals 1.
                        callback.onLoaded(result.postVisitableList(), result.more == 1);
                        nextCursor = result.nextCB;
                        // Only keywords that returned results are saved to history.
                        saveHistoryKey(key);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        LogcatWriter.error(error.getMessage());
                        callback.onError();
                    }
                });
    }

    void loadMore(final PostListCallback callback) {
        searchApi.searchPost(keyword, nextCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchPostJson>() {
                    @Override
                    public void call(SearchPostJson result) {
                        // Unlike search, an empty page still goes to onLoaded; only a missing
                        // result or array counts as an error.
                        if(result == null || result.jsonArray == null) {
                            callback.onError();
                            return;
                        }
                        callback.onLoaded(result.postVisitableList(), result.more == 1);
                        nextCursor = result.nextCB;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        LogcatWriter.error(error.getMessage());
                        callback.onError();
                    }
                });
    }

    private File getHistoryKeyFile() {
        return new File(AppStore.getStorageSettings().getDataDir(), "search_post_key.dat");
    }

    void loadHistoryKeys(final KeyListCallback callback) {
        // Each failure case (no file, empty or unreadable text, no keys) ends in
        // subscriber.onError, which the error action logs before calling callback.onError.
        Observable.create(new Observable.OnSubscribe<SearchPostHistoryKeyJson>() {
            @Override
            public void call(Subscriber<? super SearchPostHistoryKeyJson> subscriber) {
                File file = getHistoryKeyFile();
                if(!file.exists()) {
                    subscriber.onError(new Throwable("File not exit"));
                    return;
                }
                String json = null;
                try {
                    // A read failure leaves json null, which the emptiness check below then
                    // reports as an error.
                    json = FileUtil.readText(file, FileUtil.charset);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                if(TextUtils.isEmpty(json)) {
                    subscriber.onError(new Throwable("no history"));
                    return;
                }
                SearchPostHistoryKeyJson result = JsonHelper.fromJson(json, SearchPostHistoryKeyJson.class);
                if(result == null || result.jsonArray == null || result.jsonArray.length() == 0) {
                    subscriber.onError(new Throwable("history"));
                } else {
                    subscriber.onNext(result);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchPostHistoryKeyJson>() {
                    @Override
                    public void call(SearchPostHistoryKeyJson json) {
                        callback.onLoaded(json.postSearckKeyList());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        LogcatWriter.error(error.getMessage());
                        callback.onError();
                    }
                });
    }

    void saveHistoryKey(final String key) {
        if(TextUtils.isEmpty(key)) {
            return;
        }
        // The read-modify-write of the history file runs on the image pipeline's background
        // executor instead of the calling thread.
        AppStore.getImagePipeline().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                File file = getHistoryKeyFile();
                if(!file.exists()) {
                    try {
                        // A failed create is only printed, and the read below is wrapped in its
                        // own catch.
                        file.createNewFile();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }

                SearchPostHistoryKeyJson keyJson = null;
                try {
                    String json = FileUtil.readText(file, FileUtil.charset);
                    if(!TextUtils.isEmpty(json)) {
                        keyJson = JsonHelper.fromJson(json, SearchPostHistoryKeyJson.class);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // A missing, empty or unparsable file starts a fresh history.
                if(keyJson == null) {
                    keyJson = new SearchPostHistoryKeyJson();
                }
                if(keyJson.jsonArray == null) {
                    keyJson.jsonArray = new JSONArray();
                }
                List<String> list = keyJson.postSearckKeyList();
                if(list.isEmpty()) {
                    list.add(0, key);
                } else {
                    // Move an existing key (case-insensitive) to the front
                    for(String item : list) {
                        // Example: history [x, Foo, y] with key foo drops Foo, and the new key
                        // then goes first, giving [foo, x, y]. The break stops after one removal.
                        if(!TextUtils.isEmpty(item) && item.equalsIgnoreCase(key)) {
                            list.remove(item);
                            break;
                        }
                    }
                    list.add(0, key);
                }
                // Keep only the ten most recent keys
                while(list.size() > 10) {
                    // With 11 entries, index 10 is the oldest and is removed, leaving indexes 0 to
                    // 9.
                    list.remove(10);
                }

                // The file is rewritten from a new array built from the list, which replaces the
                // parsed array.
                JSONArray array = new JSONArray();
                for(String s : list) {
                    array.put(s);
                }
                keyJson.jsonArray = array;
                String history = JsonHelper.toJson(keyJson);
                try {
                    FileUtil.writeText(history, file, FileUtil.charset);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the whole history file; the next saveHistoryKey creates it again.
     */
    void clearHistoryKeys() {
        File file = getHistoryKeyFile();
        if(file.exists()) {
            try {
                FileUtils.forceDelete(file);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by search and loadMore, and called on the main thread.
     */
    interface PostListCallback {
        void onLoaded(List<PostInfo> list, boolean hasMore);

        void onError();
    }

    interface KeyListCallback {
        void onLoaded(List<String> list);

        void onError();
    }
}
