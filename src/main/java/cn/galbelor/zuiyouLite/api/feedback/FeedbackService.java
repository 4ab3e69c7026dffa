/*
 * Declares the single POST endpoint that submits store feedback as a JSON body.
 */
package cn.galbelor.zuiyouLite.api.feedback;

import org.json.JSONObject;

import retrofit2.http.POST;

import rx.Observable;

public interface FeedbackService {
    @POST("/feedback/feedback/appstore")
    Observable<JSONObject> feedback(@retrofit2.http.Body JSONObject paramJSONObject);

}
