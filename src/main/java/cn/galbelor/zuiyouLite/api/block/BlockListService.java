/*
 * Retrofit interface that maps two POST endpoints to Observables; each one takes a JSON body, and
 * the response is decoded into the declared list type.
 */
package cn.galbelor.zuiyouLite.api.block;

import cn.galbelor.zuiyouLite.json.member.MemberListJson;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface BlockListService {

    @POST("/my/blocked_users")
    Observable<MemberListJson> blockUserList(@Body JSONObject jsonObject);

    @POST("/my/blocked_topics")
    Observable<TopicListJsonHotTopic> blockTopicList(@Body JSONObject jsonObject);
}
