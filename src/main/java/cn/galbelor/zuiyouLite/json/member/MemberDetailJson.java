/*
 * Holds one member's profile page as parsed from a response. It keeps the member record, counts of
 * posts, comments and likes, followed topics and points, and one page of the member's posts. The
 * posts stay as a raw JSON array inside PostListInfo. They become PostInfo objects only when
 * postVisitableList is called, which hands the array to PostListJsonUtil and drops entries that
 * are not posts.
 */
package cn.galbelor.zuiyouLite.json.member;

import cn.galbelor.zuiyouLite.account.MemberPoint;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.post.PostListJsonUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class MemberDetailJson implements Serializable {

    @SerializedName("block")
    public int block;
    @SerializedName("member_info")
    public MemberInfoBean memberInfoBean;
    @SerializedName("posts_num")
    public long postCount;    //发布作品数量
    @SerializedName("gotlikes")
    public int likeNum;    //喜欢作品数量
    @SerializedName("gotrecs")
    public int recommendedNum;    //推荐作品数量
    @SerializedName("reviews_num")
    public long reviewCount;    //评论数量
    @SerializedName("liked_num")
    public long likedCount;    //赞

    @SerializedName("postlist")
    public PostListInfo postListInfo;//作品

    @SerializedName("topattedlist")
    public List<TopicInfoBean> topicInfoBeanList;

    @SerializedName("point")
    public MemberPoint memberPoint;

    @SerializedName("attedtopics")
    public long attedTopicNum;

    /**
     * As a non-static inner class, every instance holds a reference to an enclosing
     * MemberDetailJson, so it cannot be created on its own.
     */
    public class PostListInfo implements Serializable {

        @SerializedName("total")
        public long total;
        @SerializedName("more")
        public int more;  //有更多帖子可以获取
        @SerializedName("list")
        public JSONArray postList;
        @SerializedName("t")
        public long time;

        /**
         * Returns null when the list key was absent. Otherwise the list holds only entries whose
         * c_type is 1, so it can be shorter than the array or total.
         */
        public List<PostInfo> postVisitableList() {
            return PostListJsonUtil.turnJsonArrayToPostList(postList);
        }

    }
}
