package cn.galbelor.zuiyouLite.api.member;

import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;
import cn.galbelor.zuiyouLite.json.member.MemberDetailJson;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;

import org.json.JSONObject;

import retrofit2.b.o;

import rx.d_2;

/**
 * Follow and cancel duplicate the paths in FollowService.
 */
public interface MemberService {

    @o(a = "/user/profile")
    d_2<MemberDetailJson> loadDetail(@retrofit2.b.a_2 JSONObject paramJSONObject);


    @o(a = "/attention/user_atts")
    d_2<MemberListJson> loadUserFollow(@retrofit2.b.a_2 JSONObject paramJSONObject);


    @o(a = "/attention/user_fans")
    d_2<MemberListJson> loadUserFans(@retrofit2.b.a_2 JSONObject paramJSONObject);


    @o(a = "/attention/add")
    d_2<FollowStatusJson> follow(@retrofit2.b.a_2 JSONObject paramJSONObject);


    @o(a = "/attention/cancel")
    d_2<FollowStatusJson> cancelFollow(@retrofit2.b.a_2 JSONObject paramJSONObject);
}
