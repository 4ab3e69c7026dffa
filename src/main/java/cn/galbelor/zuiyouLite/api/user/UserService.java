/*
 * Retrofit POST calls for reading and writing push settings and for unblocking a session.
 */
package cn.galbelor.zuiyouLite.api.user;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UserService {

    /**
     * The read returns a parsed SettingJson, while the write returns a raw JSONObject.
     */
    @POST("/user/get_push_setting")
    Observable<SettingJson> getSettingPush(@Body JSONObject body);

    @POST("/user/set_push_setting")
    Observable<JSONObject> sendSettingPush(@Body JSONObject body);

    @POST("/user/unblock_session")
    Observable<String> unblockSession(@Body JSONObject body);
}
