/*
 * Keeps a weak reference to the activity most recently created or resumed, using lifecycle
 * callbacks registered on the application, so PermissionHelper can find a host activity when its
 * context is not one. init must run before any lookup. Until it has run, and after the tracked
 * activity is destroyed, getTopActivity returns null. The reference is weak, so this class never
 * keeps a tracked activity alive.
 */
package cn.galbelor.aop.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in front, so that PermissionHelper can ask for permissions when it is given
 * only the application context.
 */
public class PermissionAspect {

    /**
     * Written only by the callbacks below. A null field and a cleared reference both read as no
     * activity.
     */
    private static WeakReference<Activity> sTopActivity;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the tracked one, so destroying an
                // activity behind the front one leaves the front one in place.
                if (sTopActivity != null && sTopActivity.get() == activity) {
                    sTopActivity = null;
                }
            }
        });
    }

    /**
     * The last created or resumed activity that is not destroyed, or null.
     */
    static Activity getTopActivity() {
        return sTopActivity == null ? null : sTopActivity.get();
    }
}
