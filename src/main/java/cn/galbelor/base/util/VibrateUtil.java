/*
 * Looks up the Vibrator service on every call and fires a single pulse of ms milliseconds. It does
 * nothing on devices without a vibrator.
 */
package cn.galbelor.base.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import cn.galbelor.base.BaseApplication;

/**
 * Short haptic feedback (needs android.permission.VIBRATE).
 */
public class VibrateUtil {

    public static void vibrate(long ms) {
        Vibrator vibrator = (Vibrator) BaseApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 a one-shot VibrationEffect at the device's default strength is used; older
        // versions take the duration directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(ms);
        }
    }
}
