/*
 * Declares two Retrofit endpoints that post JSON bodies, one under get_mcategories and one under
 * get_list_by_mcid. Both parse their replies into TypeTopicList.
 */
package cn.galbelor.zuiyouLite.api.topic;

import cn.galbelor.zuiyouLite.json.topic.TypeTopicList;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface TypeTopicService {

    @POST("/topic/get_mcategories")
    Observable<TypeTopicList> loadTypeTopicDetail(@Body JSONObject body);

    @POST("/topic/get_list_by_mcid")
    Observable<TypeTopicList> appendTypeTopicList(@Body JSONObject body);
}
