/*
 * Keeps recent search keys as one JSON string list in the common shared preferences, reached
 * through the single enum instance INSTANCE. getHistory parses the stored list. recordHistory
 * reads that list, moves the new key to the front, trims it and writes it back. clearHistory
 * deletes the stored entry.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.solvevio.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public enum SearchHistoryManager {

    INSTANCE;

    public List<String> getHistory() {
        SharedPreferences prefs = AppStore.getCommonPrefs();
        String json = prefs.getString("pref_search_history", null);

        if (!TextUtils.isEmpty(json)) {
            try {
                return JsonHelper.fromJsonList(json, String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns null both when nothing is stored and when parsing throws, so callers must handle
        // null rather than an empty list.
        return null;
    }

    public void recordHistory(String key) {
        List<String> history = getHistory();
        if (CollectionUtils.isEmpty(history)) {
            history = new ArrayList<>();
        }

        // Removing the key first means a repeated key moves to the front instead of appearing
        // twice.
        history.remove(key);
        // Keeps at most two older keys before the insert, so the list never grows past three; e.g.
        // [a,b,c] plus d becomes [a,b] and then [d,a,b].
        if (history.size() >= 3) history.subList(2, history.size()).clear();
        history.add(0, key);

        SharedPreferences prefs = AppStore.getCommonPrefs();
        prefs.edit().putString("pref_search_history", JsonHelper.toJson(history)).apply();
    }

    public void clearHistory() {
        AppStore.getCommonPrefs().edit().remove("pref_search_history").apply();
    }
}
