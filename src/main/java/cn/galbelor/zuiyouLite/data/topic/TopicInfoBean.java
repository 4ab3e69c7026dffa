/*
 * Gson-mapped topic record with its id, name, cover id, display texts, integer fields read from
 * "atted" and "hot", and post and fan figures. It also carries a list of featured PostDataBean
 * posts and is Serializable.
 */
package cn.galbelor.zuiyouLite.data.topic;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicInfoBean implements Serializable {

    @SerializedName("id")
    public long topicID;
    @SerializedName("topic")
    public String topicName;
    @SerializedName("cover")
    public long topicCoverID;
    @SerializedName("list_show")
    public String desc;
    @SerializedName("addition")
    public String additiondes;
    @SerializedName("atted")
    public int atted;
    @SerializedName("hot")
    public int hot;
    /**
     * The total post count arrives as text, unlike the integer new-post count, so it stays a
     * String.
     */
    @SerializedName("posts")
    public String postCount;
    @SerializedName("newcnt")
    public int newPostCount;
    @SerializedName("atts")
    public long fansCount;
    @SerializedName("atts_title")
    public String fansName;
    @SerializedName("guide")
    public String guide;

    @SerializedName("top_posts")
    public ArrayList<PostDataBean> hotPostList;
}
