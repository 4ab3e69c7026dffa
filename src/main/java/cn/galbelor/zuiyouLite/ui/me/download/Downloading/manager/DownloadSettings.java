/*
 * Stores the wifi-only download preference in the common shared preferences. As a network
 * listener, it restarts unfinished downloads through DownloadManager when the network type becomes
 * 1 (wifi).
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager;

import android.content.SharedPreferences;

import cn.galbelor.zuiyouLite.common.instance.AppStore;

import com.solvevio.network.receiver.NetworkMonitor;

public class DownloadSettings implements NetworkMonitor.NetworkListener {

    public static volatile DownloadSettings instance;

    /**
     * Double-checked lazy singleton; the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static DownloadSettings getInstance() {
        if (null == instance) {
            synchronized (DownloadSettings.class) {
                if (null == instance) {
                    instance = new DownloadSettings();
                }
            }
        }

        return instance;
    }

    @Override
    public void onNetworkChanged(int netType) {
        // 1: wifi
        if (1 == netType) {
            DownloadManager.resumeAutoDownload();
        }
    }

    /**
     * Fetched once when the class loads and shared by the static methods below.
     */
    private static SharedPreferences preferences = AppStore.getCommonPrefs();

    public static boolean isWifiOnly() {
        return preferences.getBoolean("key_download_under_wifi", false);
    }

    /**
     * apply stores the new value in memory at once and writes it to disk in the background.
     */
    public static void toggleWifiOnly() {
        boolean wifiOnly = isWifiOnly();
        preferences.edit().putBoolean("key_download_under_wifi", !wifiOnly).apply();
    }

    public static void disableWifiOnly() {
        preferences.edit().putBoolean("key_download_under_wifi", false).apply();
    }
}
