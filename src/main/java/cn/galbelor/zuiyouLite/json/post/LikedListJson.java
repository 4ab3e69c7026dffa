/*
 * Holds one page of liked posts with a numeric offset and more flag; the raw list is filtered into
 * posts through PostListJsonUtil.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.PostInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class LikedListJson {

    @SerializedName("list")
    public JSONArray jsonArray;
    @SerializedName("offset")
    public long offset;
    @SerializedName("more")
    public int more;

    /**
     * Yields null if "list" was missing, or an empty list if no entry has c_type 1.
     */
    public List<PostInfo> postVisitableList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }
}
