/*
 * Starts the network module and supplies its request settings. One shared RequestConfig answers
 * the interceptor for every request. It adds the app's common params to the JSON body, turns off
 * forced HTTPS, gray routing and body crypto, and reports the current member id and app version.
 */
package cn.galbelor.zuiyouLite.common.network;

import org.json.JSONObject;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.AppVersion;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;

import com.solvevio.network.NetworkContext;
import com.solvevio.network.ServiceFactory;
import com.solvevio.network.custom.interceptor.RequestEncryptInterceptor;

/**
 * Wires the network module to the app: context, request settings and the service factory.
 */
public class NetworkSetup {

    private static final RequestEncryptInterceptor.RequestConfig requestConfig = new RequestEncryptInterceptor.RequestConfig() {
        @Override
        public void injectParams(JSONObject json) {
            // Changes the request's JSON object in place instead of returning a new one.
            ApiHelper.fillCommonParams(json);
        }

        @Override
        public boolean isForceHttps() {
            return false;
        }

        @Override
        public boolean isGrayEnabled() {
            return false;
        }

        // plain JSON bodies; 2 would encrypt them
        @Override
        public int getCryptoMode() {
            return 0;
        }

        @Override
        public long getMid() {
            // Read on every call rather than cached, so a login or logout shows up in the next
            // request.
            return AppStore.getAccountManager().getMemberId();
        }

        @Override
        public String getAppVersion() {
            return AppVersion.getVersion();
        }
    };

    public static RequestEncryptInterceptor.RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public static void init() {
        NetworkContext.init(BaseApplication.getAppContext());
        ServiceFactory.init();
    }
}
