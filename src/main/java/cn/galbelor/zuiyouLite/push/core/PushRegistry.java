/*
 * Passes the app context and the given app id to PushSdk.init, with the push.service.PushManager
 * singleton as the object the SDK reports to.
 */
package cn.galbelor.zuiyouLite.push.core;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.push.service.PushManager;

import cn.melsania.push.PushSdk;

/**
 * Start-up registration with the push SDK; the SDK's events go to push.service.PushManager.
 */
public final class PushRegistry {

    private PushRegistry() {
    }

    public static void init(String appId) {
        PushSdk.getInstance().init(BaseApplication.getAppContext(), appId, PushManager.getInstance());
    }
}
