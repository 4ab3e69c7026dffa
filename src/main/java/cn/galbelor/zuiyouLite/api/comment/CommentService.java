/*
 * Retrofit interface for the comment listing and posting endpoints; every method sends its
 * JSONObject as the POST body. loadCommentDetail and notifyCommentList both decode into
 * CommentDetailJson. sub_reviews_by_nextcb pages with the next_cb cursor that
 * CommentClient.loadSubComments supplies.
 */
package cn.galbelor.zuiyouLite.api.comment;

import cn.galbelor.zuiyouLite.json.comment.CommentDetailJson;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.json.comment.PublishCommentJson;
import cn.galbelor.zuiyouLite.json.comment.SubCommentsJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CommentService {

    @POST("/user/reviews")
    Observable<CommentListJson> memberComments(@Body JSONObject jsonObject);

    @POST("/review/query_reviews")
    Observable<CommentDetailJson> notifyCommentList(@Body JSONObject jsonObject);

    @POST("/review/sub_reviews")
    Observable<CommentDetailJson> loadCommentDetail(@Body JSONObject jsonObject);

    @POST("/review/sub_reviews_by_nextcb")
    Observable<SubCommentsJson> subCommentsList(@Body JSONObject jsonObject);

    /**
     * Posting on a post and replying to a comment both decode into PublishCommentJson.
     */
    @POST("/review/post_review")
    Observable<PublishCommentJson> publishComment(@Body JSONObject jsonObject);

    @POST("/review/reply_review")
    Observable<PublishCommentJson> replyComment(@Body JSONObject jsonObject);

}
