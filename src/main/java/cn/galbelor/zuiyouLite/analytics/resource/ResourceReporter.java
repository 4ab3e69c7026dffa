/*
 * Reports a resource click as an analytics event whose only param is the button; uiFrom goes in
 * the last position.
 */
package cn.galbelor.zuiyouLite.analytics.resource;

import cn.galbelor.base.BaseApplication;

import com.solvevio.analytics.Analytics;

import java.util.HashMap;

public class ResourceReporter {


    /**
     * 资源位点击上报
     *
     * @param uiFrom  ui页面来源
     * @param button  点击event
     */
    public static void reportResourceClick(String uiFrom, String button) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("button", button);
        Analytics.track(BaseApplication.getAppContext(), "click", "resource", uiFrom, params);
    }
}
