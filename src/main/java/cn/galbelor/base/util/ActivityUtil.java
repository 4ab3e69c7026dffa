/*
 * Holds two independent helpers. getActivity walks a context's wrapper chain and is used by
 * PermissionHelper and DensityUtil. openNotificationSettings starts the system settings screen for
 * this package.
 */
package cn.galbelor.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Finds the Activity behind a Context and opens the system notification settings.
 */
public class ActivityUtil {

    /**
     * Unwraps ContextWrappers until an Activity is found; null when there is none.
     */
    public static Activity getActivity(Context context) {
        // A context that is not a wrapper, or null, ends the loop with null. An application
        // context unwraps to its base context and also gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Opens the app's notification settings (the app details page before Oreo). Works with the
     * application context too, hence FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        // The notification settings action and EXTRA_APP_PACKAGE exist only from Oreo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Required because the context may be the application context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
