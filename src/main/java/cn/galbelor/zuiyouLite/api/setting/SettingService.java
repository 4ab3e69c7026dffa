/*
 * Declares one Retrofit endpoint that posts with no body and leaves the reply untyped as Object.
 */
package cn.galbelor.zuiyouLite.api.setting;

import retrofit2.http.POST;

import rx.Observable;

public interface SettingService {

    /**
     * 获取位置信息
     */
    @POST("/setting/get_location")
    Observable<Object> getLocation();
}
