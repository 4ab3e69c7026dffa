/*
 * Holds one page of a post feed with a more flag, a time stamp, a numeric offset and the raw
 * entries. It also has a memberId field, and turns entries into posts on demand.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.PostInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class PostListJson {


    //0不可用
    @SerializedName("more")
    public int more;

    @SerializedName("t")
    public long time;

    //分页索引
    @SerializedName("offset")
    public long offset;

    @SerializedName("list")
    public JSONArray jsonArray;

    /**
     * No serialized-name annotation, so any JSON match uses the field name itself.
     */
    public long memberId;

    public List<PostInfo> postVisitableList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
    }
}
