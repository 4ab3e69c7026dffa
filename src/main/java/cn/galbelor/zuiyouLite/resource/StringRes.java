/*
 * Looks up string resources through the application context, optionally formatting them with
 * arguments. Every other method delegates to one of the two base lookups.
 */
package cn.galbelor.zuiyouLite.resource;

import cn.galbelor.base.BaseApplication;

public class StringRes {

    public static final String getString(int resId) {
        return BaseApplication.getAppContext().getString(resId);
    }

    /**
     * Fills the format arguments into the resource text, as Context.getString does.
     */
    public static final String getString(int resId, Object... formatArgs) {
        return BaseApplication.getAppContext().getString(resId, formatArgs);
    }

    /**
     * Other names the callers use for the same two lookups.
     */
    public static String getString3(int resId) {
        return getString(resId);
    }

    public static String getString2(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public static String formatString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }
}
