/*
 * Builds the version string from the app's package info and the http.agent system property. It
 * needs BaseApplication to be attached.
 */
package cn.galbelor.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.galbelor.base.BaseApplication;

/**
 * Version string sent as the user agent: "<package>/<versionName> <system http agent>".
 */
public class AppVersion {

    public static String getVersion() {
        Context context = BaseApplication.getAppContext();
        String versionName = "";
        try {
            // An unknown package leaves versionName empty, giving "<package>/" followed by the
            // agent. A null versionName prints as "null".
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        String agent = System.getProperty("http.agent");
        return context.getPackageName() + "/" + versionName + (agent == null ? "" : " " + agent);
    }
}
