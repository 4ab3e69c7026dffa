/*
 * Builds a JSON report in three parts, App, Device and OS, from the package manager, the current
 * configuration and the Build constants. Missing package info only drops the version fields. A
 * JSON failure returns whatever was built up to that point instead of throwing.
 */
package com.solvevio.components.log.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Environment facts attached to uploaded logs: app version, device and OS.
 */
public class EnvInfo {

    public static JSONObject collect(Context context) {
        JSONObject root = new JSONObject();
        try {
            JSONObject app = new JSONObject();
            app.put("Package", context.getPackageName());
            try {
                // Looks up the app's own package. If that fails, App still carries Package.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                app.put("Version name", info.versionName);
                app.put("Version code", info.versionCode);
            } catch (PackageManager.NameNotFoundException ignore) {
            }
            root.put("App", app);

            JSONObject device = new JSONObject();
            // Uses the configuration's primary locale in its toString form, e.g. "en_US".
            device.put("Locale", context.getResources().getConfiguration().locale.toString());
            device.put("Brand", Build.BRAND);
            device.put("Device", Build.DEVICE);
            device.put("Model", Build.MODEL);
            device.put("Product", Build.PRODUCT);
            root.put("Device", device);

            JSONObject os = new JSONObject();
            os.put("Build release", Build.VERSION.RELEASE);
            // SDK is stored as a number and the other OS fields as strings.
            os.put("SDK", Build.VERSION.SDK_INT);
            os.put("Finger print", Build.FINGERPRINT);
            root.put("OS", os);
        } catch (JSONException e) {
            // put only throws for non-finite numbers
        }
        return root;
    }
}
