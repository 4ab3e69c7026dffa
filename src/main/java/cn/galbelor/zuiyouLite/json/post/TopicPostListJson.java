/*
 * Holds one page of a topic's posts with a more flag and a next_cb cursor; the raw list is
 * filtered into posts on demand.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.PostInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class TopicPostListJson {
    @SerializedName("more")
    public int more;
    @SerializedName("next_cb")
    public String nextCb;//下一页的请求参数
    @SerializedName("list")
    public JSONArray jsonArray;

    public List<PostInfo> postVisitableList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }
}
