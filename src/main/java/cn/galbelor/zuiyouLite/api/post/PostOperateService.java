/*
 * Retrofit interface for actions on posts. Each call POSTs a JSONObject body and returns an rx
 * Observable. Most replies are EmptyJson, where only success or failure matters; like and
 * report_tedium return data models.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.post.LikePostJson;
import cn.galbelor.zuiyouLite.json.topic.TopicReportTediumJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Actions on a post: like, cancel, delete, report.
 */
public interface PostOperateService {

    /**
     * The only post action whose reply carries data, parsed into LikePostJson.
     */
    @POST("/post/like")
    Observable<LikePostJson> likePost(@Body JSONObject body);

    @POST("/post/cancel_like")
    Observable<EmptyJson> cancelLike(@Body JSONObject body);

    @POST("/post/cancel_dislike")
    Observable<EmptyJson> cancelDislike(@Body JSONObject body);

    @POST("/post/delete")
    Observable<EmptyJson> deletePost(@Body JSONObject body);

    @POST("/post/report")
    Observable<EmptyJson> reportPost(@Body JSONObject body);

    /**
     * Its path is under /topic, not /post, although the call sits in this interface.
     */
    @POST("/topic/cancel_block")
    Observable<EmptyJson> cancelBlockTopic(@Body JSONObject body);

    /**
     * Reply is parsed into TopicReportTediumJson.
     */
    @POST("/post/report_tedium")
    Observable<TopicReportTediumJson> reportTedium(@Body JSONObject body);
}
