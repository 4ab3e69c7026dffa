/*
 * Keeps the saved search keys as a raw JSON array and copies them into a list on demand.
 */
package cn.galbelor.zuiyouLite.json.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The post search keys kept on disk, newest first.
 */
public class SearchPostHistoryKeyJson {

    @SerializedName("list")
    public JSONArray jsonArray;

    /**
     * A new modifiable list of the keys; changing it leaves jsonArray as it is.
     */
    public List<String> postSearckKeyList() {
        List<String> keys = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Positions are kept, so the list follows the array's order; a null array yields
                // an empty list, not null.
                keys.add(jsonArray.optString(i));
            }
        }
        return keys;
    }
}
