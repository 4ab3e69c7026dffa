/*
 * Stand-in for the swipe-back helper's translucency utility (obfuscated in the app as com.c.a.g):
 * turns an activity's window translucent so the activity below shows while it is swiped away.
 */
package com.c.a;

import android.app.Activity;
import android.os.Build;

public class g {

    /** Converts the activity to translucent; returns whether that was done. */
    public static boolean a(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.setTranslucent(true);
    }

    /** Converts the activity to translucent and then calls the callback. */
    public static void a(Activity activity, a_2 callback) {
        a(activity);
        if (callback != null) {
            callback.a();
        }
    }

    /** Called once the conversion is over. */
    public interface a_2 {
        void a();
    }
}
