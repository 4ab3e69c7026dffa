package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.comment.HotReviewsJson;
import cn.galbelor.zuiyouLite.json.post.PostAndCommentsFromNotifyJson;
import cn.galbelor.zuiyouLite.json.post.PostDetailJson;

import org.json.JSONObject;

import retrofit2.b.o;

import rx.d_2;

/**
 * Detail and review endpoints; each takes a JSON body built in PostDetailApi.
 */
public interface PostDetailService {
    @o(a = "/post/detail")
    d_2<PostDetailJson> postDetail(@retrofit2.b.a_2 JSONObject data);

    @o(a = "/review/hot_reviews")
    d_2<HotReviewsJson> appendComment(@retrofit2.b.a_2 JSONObject data);

    @o(a = "/review/reviews")
    d_2<HotReviewsJson> appendReview(@retrofit2.b.a_2 JSONObject data);

    /**
     * Same path as appendReview; only the parsed response type differs, so the body decides what
     * the server returns.
     */
    @o(a = "/review/reviews")
    d_2<PostAndCommentsFromNotifyJson> postAndConnentsFromNotify(@retrofit2.b.a_2 JSONObject data);
}
