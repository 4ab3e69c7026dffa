/*
 * Declares profile, following-list, follower-list and follow-toggle endpoints, each taking a JSON
 * body.
 */
package cn.galbelor.zuiyouLite.api.member;

import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;
import cn.galbelor.zuiyouLite.json.member.MemberDetailJson;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;

import org.json.JSONObject;

import retrofit2.http.POST;

import rx.Observable;

public interface MemberService {

    @POST("/user/profile")
    Observable<MemberDetailJson> loadDetail(@retrofit2.http.Body JSONObject paramJSONObject);


    @POST("/attention/user_atts")
    Observable<MemberListJson> loadUserFollow(@retrofit2.http.Body JSONObject paramJSONObject);


    @POST("/attention/user_fans")
    Observable<MemberListJson> loadUserFans(@retrofit2.http.Body JSONObject paramJSONObject);


    /**
     * These two paths match FollowService exactly, so both interfaces reach the same follow and
     * unfollow endpoints; their callers differ only in which fields they send.
     */
    @POST("/attention/add")
    Observable<FollowStatusJson> follow(@retrofit2.http.Body JSONObject paramJSONObject);


    @POST("/attention/cancel")
    Observable<FollowStatusJson> cancelFollow(@retrofit2.http.Body JSONObject paramJSONObject);
}
