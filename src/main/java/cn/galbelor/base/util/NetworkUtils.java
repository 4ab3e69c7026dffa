/*
 * Reports a network only when the active one is connected, looking up the service through the
 * application context.
 */
package cn.galbelor.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether there is an active, connected network (needs ACCESS_NETWORK_STATE).
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the answer is false.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is missing, or present but not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }
}
