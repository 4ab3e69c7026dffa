/*
 * Retrofit interface for the comment action endpoints under /review. Each method posts its
 * JSONObject as the request body and yields an Observable of the declared response type, with
 * reportComment typed as Void.
 */
package cn.galbelor.zuiyouLite.api.comment;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.comment.LikeCommentJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CommentOperateService {

    @POST("/review/disgust")
    Observable<Void> reportComment(@Body JSONObject object);

    @POST("/review/like")
    Observable<LikeCommentJson> likeComment(@Body JSONObject object);

    @POST("/review/cancel_like")
    Observable<EmptyJson> cancelLike(@Body JSONObject jsonObject);

    @POST("/review/dislike")
    Observable<LikeCommentJson> dislikeComment(@Body JSONObject object);

    @POST("/review/cancel_dislike")
    Observable<EmptyJson> cancelDislike(@Body JSONObject object);

    @POST("/review/del_review")
    Observable<EmptyJson> deleteComment(@Body JSONObject object);

}
