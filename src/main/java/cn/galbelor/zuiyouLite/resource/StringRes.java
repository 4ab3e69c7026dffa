package cn.galbelor.zuiyouLite.resource;

import cn.galbelor.base.BaseApplication;

public class StringRes {

    /**
     * Static helpers for callers that hold no Context. Both resolve through the application
     * context.
     */
    public static final String getString(int resId) {
        return BaseApplication.getAppContext().getString(resId);
    }

    public static final String getString(int resId, Object... formatArgs) {
        return BaseApplication.getAppContext().getString(resId, formatArgs);
    }
}
