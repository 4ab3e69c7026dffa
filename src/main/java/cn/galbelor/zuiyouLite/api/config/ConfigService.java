/*
 * Retrofit interface for the configuration, share, splash, version and DNS endpoints; each one is
 * a POST that returns an Observable of the decoded response.
 */
package cn.galbelor.zuiyouLite.api.config;

import cn.galbelor.zuiyouLite.common.action.ShareInfo;
import cn.galbelor.zuiyouLite.data.GrayConfig;
import cn.galbelor.zuiyouLite.json.TemplateConfigJson;
import cn.galbelor.zuiyouLite.json.config.AppConfigJson;
import cn.galbelor.zuiyouLite.json.config.CDNProbeConfigJson;
import cn.galbelor.zuiyouLite.json.config.SmartDnsConfigJson;
import cn.galbelor.zuiyouLite.json.config.SplashConfigJson;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ConfigService {

    @POST("/config/get")
    Observable<AppConfigJson> getAppConfig(@Body JSONObject jsonObject);

    @POST("/config/get_cdn_detect_info")
    Observable<CDNProbeConfigJson> getCDNProbe();

    @POST("/config/gray")
    Observable<GrayConfig> getGrayConfig();

    @POST("/config/duanzi_template ")
    Observable<TemplateConfigJson> template();

    /**
     * The arguments here go into the URL query instead of a body; for example, type 1, id 2 and
     * position 3 yield ?type=1&id=2&position=3.
     */
    @POST("/share/content")
    Observable<ShareInfo> getShareConfig(@Query("type") int type, @Query("id") int id, @Query("position") int position);

    @POST("/activity/splash")
    Observable<SplashConfigJson> getSplashConfig(@Body JSONObject jsonObject);

    /**
     * This response is typed as a raw JSONObject rather than a dedicated model class.
     */
    @POST("/version/update")
    Observable<JSONObject> versionUpdate(@Body JSONObject jsonObject);

    @POST("/smartdns/get")
    Observable<SmartDnsConfigJson> getSmartDns(@Body JSONObject jsonObject);

}
