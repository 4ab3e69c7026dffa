/*
 * Declares the topic creation endpoint, which posts a JSON body and leaves the reply as a raw
 * JSONObject for TopicCreator to parse.
 */
package cn.galbelor.zuiyouLite.api.topic;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface TopicService {

    @POST("/topic/create_v2")
    Observable<JSONObject> createTopic(@Body JSONObject body);
}
