/*
 * Declares endpoints for like counts, like messages, and the like details of posts and reviews.
 */
package cn.galbelor.zuiyouLite.api.like;

import cn.galbelor.zuiyouLite.json.like.LikeCountJson;
import cn.galbelor.zuiyouLite.json.like.LikeJson;
import cn.galbelor.zuiyouLite.json.like.LikeListJson;
import cn.galbelor.zuiyouLite.json.like.PostLikeJson;
import cn.galbelor.zuiyouLite.json.like.ReviewLikeJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LikeListService {
    @POST("/my/likened_detail")
    Observable<LikeListJson> loadLikeList(@Body JSONObject paramJSONObject);

    /**
     * Takes no argument, so Retrofit sends this POST with an empty body.
     */
    @POST("/user/get_like_msg_count")
    Observable<LikeCountJson> likeMsgCount();

    @POST("/user/get_like_msgs")
    Observable<LikeJson> likeMsgList(@Body JSONObject paramJSONObject);

    /**
     * The review and post variants differ only in their path and in the JSON type the response is
     * mapped to.
     */
    @POST("/review/get_like_detail")
    Observable<ReviewLikeJson> reviewLikeList(@Body JSONObject paramJSONObject);

    @POST("/post/get_like_detail")
    Observable<PostLikeJson> postLikeList(@Body JSONObject paramJSONObject);
}
