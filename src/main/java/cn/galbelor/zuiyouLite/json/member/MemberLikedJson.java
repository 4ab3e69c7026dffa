/*
 * Holds one page of posts a member liked, with a more flag and a next_cb cursor for the following
 * request; the raw list becomes posts through PostListJsonUtil.
 */
package cn.galbelor.zuiyouLite.json.member;

import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.json.post.PostListJsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class MemberLikedJson {

    @SerializedName("more")
    public int more;

    @SerializedName("list")
    public JSONArray jsonArray;

    @SerializedName("next_cb")
    public String nextCb;

    /**
     * Carries no serialized-name annotation, so any JSON match uses the field name itself.
     */
    public long memberId;

    public List<PostInfo> postVisitableList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }
}
