/*
 * Declares Retrofit endpoints for topic lists, each posting a JSON body. Four of the five parse
 * into TopicListJsonHotTopic, and only the followed list has its own type.
 */
package cn.galbelor.zuiyouLite.api.topic;

import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonMyFollow;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 话题列表
 */
public interface TopicListService {

    @POST("/topic/attention_list")
    Observable<TopicListJsonMyFollow> loadMyFollowTopic(@Body JSONObject body);

    @POST("/topic/recommend_page")
    Observable<TopicListJsonHotTopic> loadHotTopicList(@Body JSONObject body);

    @POST("/topic/recommend_topics")
    Observable<TopicListJsonHotTopic> loadHotTopicWithPostList(@Body JSONObject body);

    /**
     * loadCreateTopicList and loadCreatePostTopicList differ only in path. TopicListApi calls the
     * v2 one.
     */
    @POST("/topic/get_create_list")
    Observable<TopicListJsonHotTopic> loadCreateTopicList(@Body JSONObject body);

    @POST("/topic/get_create_list_v2")
    Observable<TopicListJsonHotTopic> loadCreatePostTopicList(@Body JSONObject body);
}
