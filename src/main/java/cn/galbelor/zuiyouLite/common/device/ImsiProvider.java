/*
 * Caches the IMSI in a static field after the first successful read. Null and empty results are
 * not cached, so later calls retry until the permission is granted and a value appears.
 */
package cn.galbelor.zuiyouLite.common.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;

/**
 * The SIM's IMSI for the common request params. Empty while READ_PHONE_STATE is not granted or the
 * platform withholds it; a value once read is kept for the process.
 */
public final class ImsiProvider {
    /**
     * Non-empty once read; null or empty means the next call reads it again.
     */
    private static String imsi;

    private ImsiProvider() {
    }

    public static String getImsi() {
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        Context context = BaseApplication.getAppContext();
        // Returns before touching TelephonyManager, whose getSubscriberId throws without
        // READ_PHONE_STATE.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service or a null IMSI leaves the field null, so it is not cached.
            imsi = tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            // newer platforms keep the IMSI from ordinary apps even with the permission
            imsi = null;
        }
        // Maps null to "" so callers never receive null.
        return imsi == null ? "" : imsi;
    }
}
