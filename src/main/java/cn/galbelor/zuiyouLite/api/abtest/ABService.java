/*
 * Retrofit service that POSTs to "/config/abtest" and emits the response JSON.
 */
package cn.galbelor.zuiyouLite.api.abtest;

import org.json.JSONObject;

import retrofit2.http.POST;

import rx.Observable;

public interface ABService {
    @POST("/config/abtest")
    Observable<JSONObject> getConfig();
}
