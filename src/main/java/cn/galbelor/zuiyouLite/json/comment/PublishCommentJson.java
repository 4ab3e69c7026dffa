/*
 * Holds a newly published comment, with the reviews count read into currentReviews.
 */
package cn.galbelor.zuiyouLite.json.comment;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;

import com.google.gson.annotations.SerializedName;

public class PublishCommentJson {

    @SerializedName("review")
    public CommentBean comment;

    @SerializedName("reviews")
    public int currentReviews;
}
