/*
 * Fetches the app, CDN probe and gray configurations through ConfigService. Only the app config
 * call carries a body, holding the caller's local config version and the device manufacturer. The
 * other two calls pass through with no arguments.
 */
package cn.galbelor.zuiyouLite.api.config;

import cn.galbelor.zuiyouLite.data.GrayConfig;
import cn.galbelor.zuiyouLite.json.config.AppConfigJson;
import cn.galbelor.zuiyouLite.json.config.CDNProbeConfigJson;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ConfigClient {
    private ConfigService service;

    public ConfigClient() {
        ServiceFactory.getInstance();
        service = ServiceFactory.create(ConfigService.class);
    }

    public Observable<AppConfigJson> loadAppConfig(int localAppConfigVersion, String manufacturer) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the exception is printed and the body may lack version or
            // manufacturer, yet it is still sent.
            jsonObject.put("version", localAppConfigVersion);
            jsonObject.put("manufacturer", manufacturer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.getAppConfig(jsonObject);
    }

    public Observable<CDNProbeConfigJson> loadCdnProbe() {
        return service.getCDNProbe();
    }

    public Observable<GrayConfig> loadGrayConfig() {
        return service.getGrayConfig();
    }
}
