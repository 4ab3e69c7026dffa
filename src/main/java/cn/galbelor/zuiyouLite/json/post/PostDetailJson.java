/*
 * Holds a post detail response: the post itself plus two separate comment lists, regular and hot.
 * Each list has its own more flag, and next_cb serves as the cursor for the next page.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostDetailJson {
    /**
     * 当more不为1说明以加载完全部数据
     */
    @SerializedName("more")
    public int more;
    @SerializedName("morehot")
    public int moreHot;//是否还有更多热门评论
    @SerializedName("next_cb")
    public String nextCb;//下一页的offset
    @SerializedName("post")
    public PostDataBean post;
    @SerializedName("reviews")
    public List<CommentBean> commentList;
    @SerializedName("hotreviews")
    public List<CommentBean> hotComments;
}
