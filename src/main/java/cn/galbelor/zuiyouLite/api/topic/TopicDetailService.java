/*
 * Declares Retrofit endpoints for topic detail, follow and unfollow, which post JSON bodies, plus
 * a multipart create call.
 */
package cn.galbelor.zuiyouLite.api.topic;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.topic.TopicDetailJson;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * 话题详情
 */
public interface TopicDetailService {

    @POST("/topic/detail_v2")
    Observable<TopicDetailJson> loadTopicDetail(@Body JSONObject body);

    @POST("/topic/attention")
    Observable<EmptyJson> followTopic(@Body JSONObject body);

    @POST("/topic/cancel_attention")
    Observable<EmptyJson> cancelFollowTopic(@Body JSONObject body);

    /**
     * Sends a file part alongside a RequestBody part named json. TopicService posts to the same
     * create_v2 path with a plain JSON body instead.
     */
    @Multipart
    @POST("/topic/create_v2")
    Observable<JSONObject> createTopic(@Part MultipartBody.Part part, @Part("json") RequestBody json);
}
