/*
 * Keeps each video post as JSON in a static map keyed by video url, mirrored into one
 * shared-preferences entry. Each public method first reloads the map from preferences when it is
 * empty. put and remove then write the whole map back, so the stored entry holds the full set.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.solvevio.json.JsonHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Post json 序列化缓存
 */
public class PostCache {

    // Key: Post的视频地址
    public static Map<String, String> cache = new HashMap<>();

    // 缓存Post json到内存
    public static void put(final String url, final PostDataBean post) {
        if (TextUtils.isEmpty(url) || null == post || !post.isVideoPost()) {
            return;
        }

        // Restoring before the write matters: persist saves the whole map, so writing into an
        // empty map would replace the stored posts with this one entry.
        if (cache.isEmpty()) {
            restore();
        }

        // The post is stored as serialized JSON; get and getAllDownloaded parse it again on each
        // call, so callers receive new objects.
        cache.put(url, JsonHelper.toJson(post));

        // 加入缓存的时候保存到shared prefs
        persist();
    }

    // 获取Post json从内存中
    public static PostDataBean get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (cache.isEmpty()) {
            restore();
        }

        String cachedStr = cache.get(url);

        if (null != cachedStr) {
            try {
                // A JSON parse failure is treated the same as a missing entry.
                return JsonHelper.fromJson(cachedStr, PostDataBean.class);
            } catch (Exception exception) {
                return null;
            }
        }

        return null;
    }

    // 获取所有已经下载完毕的Post数据
    public static List<PostDataBean> getAllDownloaded() {
        if (cache.isEmpty()) {
            restore();

            // Returns null only when neither memory nor preferences hold anything; otherwise it
            // returns a list, possibly empty.
            if (cache.isEmpty()) {
                return null;
            }
        }

        PostDataBean post;
        LinkedList<PostDataBean> posts = new LinkedList<>();

        try {
            for (Map.Entry<String, String> entry : cache.entrySet()) {
                post = JsonHelper.fromJson(entry.getValue(), PostDataBean.class);
                if (null != post && post.isVideoDownloaded()) {
                    posts.add(post);
                }
            }
        } catch (Exception e) {
        }

        return posts;
    }

    public static void remove(String url) {
        // Restored first for the same reason as in put: persisting an empty map that was never
        // restored would clear every stored post.
        if (cache.isEmpty()) {
            restore();
        }

        if (!TextUtils.isEmpty(url)) {
            cache.remove(url);
        }

        persist();
    }

    private static void restore() {
        // All posts live under one key, as a JSON object mapping each url to the post's JSON
        // string.
        String cachedJson = AppStore.getCommonPrefs().getString("key_downloading_post", "");

        if (TextUtils.isEmpty(cachedJson)) {
            return;
        }

        JSONObject jsonObject = JsonHelper.parseJsonObject(cachedJson);
        Iterator<String> iter = jsonObject.keys();
        String temp;

        if (null != iter) {
            while (iter.hasNext()) {
                temp = iter.next();
                cache.put(temp, jsonObject.optString(temp));
            }
        }
    }

    private static void persist() {
        // While the map is empty the stored entry is cleared.
        if (cache.isEmpty()) {
            AppStore.getCommonPrefs().edit().remove("key_downloading_post").apply();
            return;
        }

        JSONObject jsonObject = new JSONObject(cache);
        AppStore.getCommonPrefs().edit().putString("key_downloading_post", jsonObject.toString()).apply();
    }

}
