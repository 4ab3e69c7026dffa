/*
 * Holds one topic detail response read by Gson, with the post arrays kept as raw JSONArray fields
 * and turned into PostInfo lists only when TopPostList or MainPostList is called.
 */
package cn.galbelor.zuiyouLite.json.topic;

import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.post.PostListJsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

public class TopicDetailJson {

    @SerializedName("more")
    public int more;
    @SerializedName("attedcnt")
    public long followCount;
    @SerializedName("topic")
    public TopicInfoBean topicInfoBean;
    @SerializedName("attedusers")
    public List<MemberInfoBean> memberInfoList;
    @SerializedName("next_cb")
    public String nextCb;
    @SerializedName("top_posts")
    public JSONArray jsonArrayTop;
    @SerializedName("list")
    public JSONArray jsonArrayPost;
    @SerializedName("posttype")
    public int postType;
    @SerializedName("hotstamp")
    public long hotTime;
    @SerializedName("hot_type")
    public int hotType;
    @SerializedName("hasnewhot")
    public int hasNewHot;
    @SerializedName("show_types")
    public List<Integer> showTypes;
    @SerializedName("publish_ctypes")
    public List<Integer> publishTypes;

    /**
     * Passes the "top_posts" array to PostListJsonUtil on every call, with no cached result, so
     * callers should keep the returned list.
     */
    public List<PostInfo> TopPostList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArrayTop);
    }

    /**
     * Converts the "list" array in the same way, again on each call.
     */
    public List<PostInfo> MainPostList() {
        return PostListJsonUtil.turnJsonArrayToPostList(jsonArrayPost);
    }
}
