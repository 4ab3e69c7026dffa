/*
 * Holds one page of the followed-posts feed: a more flag, a string offset for the next request and
 * the raw entries, turned into posts on demand.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.PostInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class FollowPostListJson {

    @SerializedName("more")
    public int more;

    /**
     * A string here, not a number as in PostListJson, so it must be passed back unchanged.
     */
    @SerializedName("offset")
    public String offset;

    @SerializedName("list")
    public JSONArray jsonArray;

    public long memberId;

    public List<PostInfo> postVisitableList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }
}
