/*
 * Helpers for status-bar and window state. setTranslucent picks a reflective convertToTranslucent
 * call by API level: on Lollipop and later it passes the activity's current ActivityOptions, and
 * below that only a null listener. Every reflective step is wrapped in a catch of Throwable, so a
 * missing member means nothing happens. The remaining methods read the platform status-bar height
 * and test window flags.
 */
package cn.galbelor.zuiyouLite.ui.statusbar;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class StatusBarUtil {

    public static void setTranslucent(final Activity activity) {
        // On API 21 and above the method signature also takes an ActivityOptions argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentLollipop(activity);
        } else {
            setTranslucentLegacy(activity);
        }
    }

    /**
     * 通过反射调用 convertToTranslucent，将 Activity 窗口转为半透明
     */
    public static void setTranslucentLegacy(final Activity activity) {
        // Finds Activity's nested class whose simple name contains "TranslucentConversionListener"
        // to use as the parameter type; if several match, the last one wins.
        try {
            //noinspection JavaReflectionMemberAccess
            Class[] arrayOfClass = Activity.class.getDeclaredClasses();
            Class activityOptions = null;
            int i = arrayOfClass.length;
            for (int j = 0; j < i; j++) {
                Class localClass = arrayOfClass[j];
                if (localClass.getSimpleName().contains("TranslucentConversionListener")) {
                    activityOptions = localClass;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", activityOptions);
            method.setAccessible(true);
            // Passes a null listener, so no conversion callback is registered.
            method.invoke(activity, new Object[]{null});
        } catch (Throwable ignored) {
        }
    }

    /**
     * 通过反射调用 convertToTranslucent，将 Activity 窗口转为半透明
     * 适配5.0以上的系统，需带上当前的 ActivityOptions
     */
    private static void setTranslucentLollipop(final Activity activity) {
        try {
            // Fetches the activity's current options so they are handed back unchanged to the
            // conversion call.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);
            Class[] arrayOfClass = Activity.class.getDeclaredClasses();
            Class activityOptions = null;
            int i = arrayOfClass.length;
            for (int j = 0; j < i; j++) {
                Class localClass = arrayOfClass[j];
                if (localClass.getSimpleName().contains("TranslucentConversionListener")) {
                    activityOptions = localClass;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", activityOptions, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, options);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获得状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such resource, and the method then
        // returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static boolean isFullscreen(Activity activity) {
        // Masks the window flags, so this is true only when FLAG_FULLSCREEN is set, whatever other
        // flags are present.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static boolean isTranslucentStatus(Activity activity) {
        // Same mask test, for FLAG_TRANSLUCENT_STATUS.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

}
