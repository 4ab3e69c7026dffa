/*
 * Declares the two Retrofit search endpoints used by SearchNetApi. Each takes a JSONObject body
 * and returns BaseSearchJson typed by the result item.
 */
package cn.galbelor.zuiyouLite.api.search;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.search.BaseSearchJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 搜索接口
 */

public interface SearchNetService {

    /**
     * Uses the same path as SearchService.searchTopic and differs only in the response type.
     */
    @POST("/topic/search")
    Observable<BaseSearchJson<TopicInfoBean>> searchTopic(@Body JSONObject body);

    @POST("/user/search")
    Observable<BaseSearchJson<MemberInfoBean>> searchMember(@Body JSONObject body);

}
