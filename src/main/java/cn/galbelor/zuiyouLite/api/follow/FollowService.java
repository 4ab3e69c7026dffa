package cn.galbelor.zuiyouLite.api.follow;

import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;

import org.json.JSONObject;

import retrofit2.b.o;

import rx.d_2;

/**
 * Declares the same two paths as MemberService.follow and cancelFollow.
 */
public interface FollowService {

    @o(a = "/attention/add")
    d_2<FollowStatusJson> follow(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @o(a = "/attention/cancel")
    d_2<FollowStatusJson> cancelFollow(@retrofit2.b.a_2 JSONObject paramJSONObject);
}
