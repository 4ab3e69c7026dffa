/*
 * Holds a post opened from a notification together with one page of its comments, plus the more
 * flag and cursor for loading further comments.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostAndCommentsFromNotifyJson {

    @SerializedName("post")
    public PostDataBean post;
    @SerializedName("list")
    public List<CommentBean> commentList;
    @SerializedName("more")
    public int more; //是否还有更多评论
    @SerializedName("next_cb")
    public String nextCb;//下一页的offset
}
