package cn.galbelor.zuiyouLite.api.feedback;

import org.json.JSONObject;

import retrofit2.b.o;

import rx.d_2;

/**
 * Endpoint for app-store feedback. The caller supplies the whole JSON body.
 */
public interface FeedbackService {
    @o(a = "/feedback/feedback/appstore")
    d_2<JSONObject> feedback(@retrofit2.b.a_2 JSONObject paramJSONObject);

}
