/*
 * Holds search history entries as a raw array. postVisitableList keeps only the entries with
 * c_type 1, as posts, and returns null when the array is absent.
 */
package cn.galbelor.zuiyouLite.json.search;

import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.json.post.PostListJsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class SearchHistoryJson {

    @SerializedName("list")
    public JSONArray jsonArray;

    public List<PostInfo> postVisitableList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }

}
