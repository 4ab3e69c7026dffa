/*
 * Turns the feed's raw list into posts; PostListJsonUtil does the parsing, and each result is cast
 * to PostDataBean.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reply of the recommend feed: the raw list, of which only entries of content type 1 are posts.
 */
public class RecommendPostListJson {

    @SerializedName("list")
    public JSONArray jsonArray;

    /**
     * The posts of the list in server order; null when there is no list.
     */
    public List<PostDataBean> postVisitableList() {
        List<PostInfo> infos = PostListJsonUtil.turnJsonArrayToPostList(jsonArray);
        if (infos == null) {
            return null;
        }
        List<PostDataBean> posts = new ArrayList<>(infos.size());
        for (PostInfo info : infos) {
            // The cast needs every returned PostInfo to be a PostDataBean; any other kind throws
            // ClassCastException and the whole list is lost.
            posts.add((PostDataBean) info);
        }
        return posts;
    }
}
