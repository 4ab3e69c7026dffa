/*
 * Retrofit interface for single and batch translation requests, both returning the raw reply as a
 * JSONObject.
 */
package cn.galbelor.zuiyouLite.api.post;

import org.json.JSONObject;

import retrofit2.http.POST;

import rx.Observable;

public interface PostUtilService {
    @POST("/misc/gtranslate")
    Observable<JSONObject> translate(@retrofit2.http.Body JSONObject body);

    @POST("/misc/gtranslate_batch")
    Observable<JSONObject> translateArray(@retrofit2.http.Body JSONObject string);
}
