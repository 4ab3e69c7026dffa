/*
 * Retrofit interface mapping four POST endpoints, each sending a JSONObject body and returning an
 * Observable of a parsed response.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.comment.HotReviewsJson;
import cn.galbelor.zuiyouLite.json.post.PostAndCommentsFromNotifyJson;
import cn.galbelor.zuiyouLite.json.post.PostDetailJson;

import org.json.JSONObject;

import retrofit2.http.POST;

import rx.Observable;

public interface PostDetailService {
    @POST("/post/detail")
    Observable<PostDetailJson> postDetail(@retrofit2.http.Body JSONObject data);

    @POST("/review/hot_reviews")
    Observable<HotReviewsJson> appendComment(@retrofit2.http.Body JSONObject data);

    @POST("/review/reviews")
    Observable<HotReviewsJson> appendReview(@retrofit2.http.Body JSONObject data);

    /**
     * Shares /review/reviews with appendReview but parses the reply as
     * PostAndCommentsFromNotifyJson; PostDetailApi calls it with rid, prid and getpost keys.
     */
    @POST("/review/reviews")
    Observable<PostAndCommentsFromNotifyJson> postAndConnentsFromNotify(@retrofit2.http.Body JSONObject data);
}
