/*
 * Declares two alert-message endpoints, one returning a count and the other a list; both take a
 * JSON body.
 */
package cn.galbelor.zuiyouLite.api.like;

import cn.galbelor.zuiyouLite.json.like.AlertCountJson;
import cn.galbelor.zuiyouLite.json.like.AlertListJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface AlertListService {
    @POST("/user/get_alert_msg_count")
    Observable<AlertCountJson> alertCount(@Body JSONObject paramJSONObject);

    @POST("/user/get_alert_msgs")
    Observable<AlertListJson> alertList(@Body JSONObject paramJSONObject);
}
