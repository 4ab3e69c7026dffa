/*
 * Broadcast receiver that caches network state in static fields shared by the whole process.
 * networkType is 0 for none or unknown, 1 for Wi-Fi, 2 for 2G/3G and 4 for LTE; connected records
 * whether any network is available. register installs one receiver for Wi-Fi state and
 * connectivity broadcasts and refreshes the state once. Each broadcast refreshes the cache and
 * then passes the new type to every listener. The query methods read the cache, and only isWifi
 * refreshes it, when the type is 0.
 */
package com.solvevio.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;
import com.solvevio.network.NetworkContext;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor extends BroadcastReceiver {

    private static int networkType;
    /**
     * Stays false until the first successful refresh.
     */
    private static boolean connected;
    /**
     * A plain list with no duplicate check; a listener added twice is notified twice.
     */
    public static ArrayList<NetworkListener> listeners = new ArrayList<>();

    /**
     * Guards register so that only one receiver is installed per process; the check and the set
     * are not atomic.
     */
    private static boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshNetworkState();
        // Listeners are notified from a snapshot, so a listener that adds listeners during its
        // callback does not break the loop.
        List<NetworkListener> copies = new ArrayList<>(listeners);
        for (NetworkListener l : copies) {
            l.onNetworkChanged(networkType);
        }
    }

    public static void refreshNetworkState() {

        int type = 0;
        boolean netAvailable = false;

        ConnectivityManager mConnectivityManager = null;

        try {
            mConnectivityManager = (ConnectivityManager) NetworkContext
                    .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable ex) {
            ex.printStackTrace();

            XlogWrapper.error("NetworkMonitor", "connectivityManager get system service exception");
            XlogWrapper.error("NetworkMonitor", ex);
        }

        // When no ConnectivityManager is available, only networkType is reset; connected keeps its
        // previous value.
        if (mConnectivityManager == null) {

            XlogWrapper.error("NetworkMonitor", "Context get ConnectivityManager failed");

            networkType = 0;
            return;

        } else {

            NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();

            if (activeNetInfo != null) {

                // The type is resolved only in the CONNECTED state, so an active network that is
                // available but still connecting leaves type at 0 while netAvailable becomes true.
                if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                    type = resolveNetworkType(activeNetInfo);
                }

                if (activeNetInfo.isAvailable()) {
                    netAvailable = true;

                    LogcatWriter.verboseWithTag("NetworkMonitor", activeNetInfo.getTypeName() + " net is connected");
                }

            }

            // Fallback scan of all networks. If several are connected, the last one in the array
            // sets the type.
            if (!netAvailable) {
                NetworkInfo[] netInfos = mConnectivityManager.getAllNetworkInfo();
                if (netInfos != null) {
                    for (NetworkInfo netInfo : netInfos) {
                        if (netInfo.isConnected()) {

                            netAvailable = true;
                            type = resolveNetworkType(netInfo);
                            LogcatWriter.verboseWithTag("NetworkMonitor", netInfo.getTypeName() + " net is connected");
                        }

                    }
                }
            }

            // Both fields are written only at the end, after all lookups.
            networkType = type;
            connected = netAvailable;

        }

    }

    public static boolean isWifi() {

        // While the type stays 0 (offline or an unmapped subtype), every call repeats the full
        // system lookup.
        if (networkType == 0)
            refreshNetworkState();

        return networkType == 1;
    }

    public static boolean isMobileOnly() {
        // isConnected reads the cache without refreshing, but isWifi may refresh first.
        return isConnected() && !isWifi();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void register(Context context) {

        if (registered) return;

        NetworkMonitor monitor = new NetworkMonitor();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(monitor, filter);

        refreshNetworkState();

        // Set only after registerReceiver returns, so a throwing registration leaves later calls
        // free to retry.
        registered = true;
    }

    public static void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    /**
     * Maps Wi-Fi to 1, the listed mobile subtypes to 2 or 4, and everything else, including null,
     * to 0.
     */
    private static int resolveNetworkType(NetworkInfo activeNetInfo) {
        if (activeNetInfo == null) return 0;

        int type = activeNetInfo.getType();

        if (type == ConnectivityManager.TYPE_WIFI) return 1;

        if (type == ConnectivityManager.TYPE_MOBILE) {

            int netType = activeNetInfo.getSubtype(); //  获取网络的子类型
            switch (netType) {

                // 2G
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return 2;

                // 3G, reported the same as 2G
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return 2;

                // 4G
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;

                // Mobile subtypes not listed, such as HSUPA or HSPA, report 0, as if there were no
                // network.
                default:
                    return 0;
            }

        }


        return 0;
    }

    public interface NetworkListener {
        void onNetworkChanged(int networkType);
    }
}
