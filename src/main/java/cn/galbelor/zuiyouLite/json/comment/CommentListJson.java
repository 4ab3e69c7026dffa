/*
 * Holds a page of comment entries with more and t for paging. Each ComposeComment entry pairs a
 * post, a preview comment and a review comment.
 */
package cn.galbelor.zuiyouLite.json.comment;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentListJson {
    @SerializedName("more")
    public int more;
    @SerializedName("t")
    public long timestamp;
    @SerializedName("list")
    public List<ComposeComment> commentList;

    public long memberId;

    public static class ComposeComment {
        @SerializedName("post")
        public PostDataBean post;
        @SerializedName("preview")
        public CommentBean parentComment;
        @SerializedName("review")
        public CommentBean comment;
    }
}
