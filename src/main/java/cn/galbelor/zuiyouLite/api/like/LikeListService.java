package cn.galbelor.zuiyouLite.api.like;

import cn.galbelor.zuiyouLite.json.like.LikeCountJson;
import cn.galbelor.zuiyouLite.json.like.LikeJson;
import cn.galbelor.zuiyouLite.json.like.LikeListJson;
import cn.galbelor.zuiyouLite.json.like.PostLikeJson;
import cn.galbelor.zuiyouLite.json.like.ReviewLikeJson;

import org.json.JSONObject;

import retrofit2.b.a_2;
import retrofit2.b.o;

import rx.d_2;

/**
 * Every method here takes a caller-built JSON body except likeMsgCount.
 */
public interface LikeListService {
    @o(a = "/my/likened_detail")
    d_2<LikeListJson> loadLikeList(@a_2 JSONObject paramJSONObject);

    /**
     * Takes no body parameter, so no request fields can be passed.
     */
    @o(a = "/user/get_like_msg_count")
    d_2<LikeCountJson> likeMsgCount();

    @o(a = "/user/get_like_msgs")
    d_2<LikeJson> likeMsgList(@a_2 JSONObject paramJSONObject);

    @o(a = "/review/get_like_detail")
    d_2<ReviewLikeJson> reviewLikeList(@a_2 JSONObject paramJSONObject);

    @o(a = "/post/get_like_detail")
    d_2<PostLikeJson> postLikeList(@a_2 JSONObject paramJSONObject);
}
