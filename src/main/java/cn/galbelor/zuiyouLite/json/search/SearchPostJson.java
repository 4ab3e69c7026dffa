/*
 * Holds one page of post search results. It carries a next_cb cursor as well as an offset and
 * total, and turns the raw list into posts on demand.
 */
package cn.galbelor.zuiyouLite.json.search;

import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.json.post.PostListJsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class SearchPostJson {

    @SerializedName("next_cb")
    public String nextCB;
    @SerializedName("more")
    public int more;//0为没有更多
    @SerializedName("list")
    public JSONArray jsonArray;
    @SerializedName("offset")
    public long offset;
    @SerializedName("total")
    public long total;

    /**
     * Entries without c_type 1 are dropped, so the returned size can be below total even on the
     * last page.
     */
    public List<PostInfo> postVisitableList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }
}
