/*
 * Declares Retrofit search endpoints for users, members, posts and topics, each posting a
 * JSONObject body.
 */
package cn.galbelor.zuiyouLite.api.search;

import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.search.BaseSearchJson;
import cn.galbelor.zuiyouLite.json.search.SearchPostJson;
import cn.galbelor.zuiyouLite.json.search.SearchTopicJson;
import cn.galbelor.zuiyouLite.json.search.SearchUserJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 搜索接口
 */

public interface SearchService {

    /**
     * searchUser and searchMember hit different paths, but both parse their replies into
     * SearchUserJson.
     */
    @POST("/search/user")
    Observable<SearchUserJson> searchUser(@Body JSONObject body);

    @POST("/search/piyou")
    Observable<SearchUserJson> searchMember(@Body JSONObject body);

    @POST("/search/post")
    Observable<SearchPostJson> searchPost(@Body JSONObject body);

    /**
     * This method and baseSearchTopic share /topic/search. The method chosen only decides whether
     * the reply parses as SearchTopicJson or as BaseSearchJson of TopicInfoBean.
     */
    @POST("/topic/search")
    Observable<SearchTopicJson> searchTopic(@Body JSONObject body);

    @POST("/topic/search")
    Observable<BaseSearchJson<TopicInfoBean>> baseSearchTopic(@Body JSONObject body);

}
