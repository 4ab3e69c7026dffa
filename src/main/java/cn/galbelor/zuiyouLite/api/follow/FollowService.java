/*
 * Declares the follow and unfollow endpoints; both take a JSON body and return the resulting
 * follow status.
 */
package cn.galbelor.zuiyouLite.api.follow;

import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;

import org.json.JSONObject;

import retrofit2.http.POST;

import rx.Observable;

public interface FollowService {

    @POST("/attention/add")
    Observable<FollowStatusJson> follow(@retrofit2.http.Body JSONObject paramJSONObject);

    @POST("/attention/cancel")
    Observable<FollowStatusJson> cancelFollow(@retrofit2.http.Body JSONObject paramJSONObject);
}
