/*
 * generateDeviceId reads ANDROID_ID and falls back to build fields when it is missing or equals
 * INVALID_ID. It then hashes the result to 32 lowercase hex characters. getDeviceId prefers
 * AppController's id and generates one only when no AppController instance exists.
 */
package cn.galbelor.zuiyouLite.common.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.galbelor.zuiyouLite.app.AppController;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Device id: a hex MD5 of the platform's ANDROID_ID, or of the build fingerprint where the device
 * gives no usable ANDROID_ID, so the same device always yields the same id.
 */
public final class DeviceHelper {

    /**
     * The ANDROID_ID that many devices share, and the id the server sends to mark an id as unusable.
     */
    public static final String INVALID_ID = "9774d56d682e549c";

    private DeviceHelper() {
    }

    public static String generateDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignore) {
            // no settings provider: the fingerprint is used
        }
        // equalsIgnoreCase matches the shared id in any letter case. The fallback joins
        // fingerprint, board and model, so devices with identical builds get the same id.
        String source = TextUtils.isEmpty(androidId) || INVALID_ID.equalsIgnoreCase(androidId)
                ? Build.FINGERPRINT + Build.BOARD + Build.MODEL : androidId;
        return md5(source);
    }

    /**
     * The app's current device id (stored, updated or generated); see AppController.deviceID().
     */
    public static String getDeviceId(Context context) {
        AppController app = AppController.instance();
        // Without the application object, the id is computed fresh each call and is not stored.
        return app != null ? app.deviceID() : generateDeviceId(context);
    }

    private static String md5(String text) {
        try {
            // MD5 yields 16 bytes; masking with 0xff makes each one print as two hex digits from
            // 00 to ff, 32 characters in all.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A failed hash returns the same constant that generateDeviceId rejects as input.
            return INVALID_ID;
        }
    }
}
