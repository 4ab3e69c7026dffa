/*
 * Declares the Retrofit endpoint that posts a JSON body to the topic banner path and parses the
 * reply as BannerJson.
 */
package cn.galbelor.zuiyouLite.api.topic;

import cn.galbelor.zuiyouLite.json.topic.BannerJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Banner接口
 */

public interface BannerService {

    @POST("/activity/topic_banner")
    Observable<BannerJson> loadBanner(@Body JSONObject body);
}
