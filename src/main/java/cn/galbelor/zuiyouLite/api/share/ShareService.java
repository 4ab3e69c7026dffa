/*
 * Declares Retrofit share endpoints that post JSON bodies. One returns ShareReportJson, and the
 * other parses its reply straight into ShareInfo.
 */
package cn.galbelor.zuiyouLite.api.share;

import cn.galbelor.zuiyouLite.common.action.ShareInfo;
import cn.galbelor.zuiyouLite.json.ShareReportJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 分享接口
 */

public interface ShareService {

    @POST("/share/appreport")
    Observable<ShareReportJson> shareReport(@Body JSONObject body);

    @POST("/share/content")
    Observable<ShareInfo> shareContent(@Body JSONObject body);
}
