/*
 * Loads a drawable by id through ContextCompat with the application context, so callers need no
 * context of their own and no activity theme applies.
 */
package cn.galbelor.base.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import cn.galbelor.base.BaseApplication;

/**
 * Resolves resources with the app context.
 */
public class ResourceUtil {

    public static Drawable getDrawable2(int resId) {
        return ContextCompat.getDrawable(BaseApplication.getAppContext(), resId);
    }
}
