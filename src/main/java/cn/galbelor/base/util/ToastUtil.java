/*
 * Every public method ends in the private show(msg, duration). That method drops empty text, then
 * shows the toast at once on the main thread or posts it through a shared main-looper Handler.
 */
package cn.galbelor.base.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.galbelor.base.BaseApplication;

/**
 * Toasts from any thread with the application context. An empty or null message shows nothing.
 * The show* variants differ only in name; showLong stays on screen longer.
 */
public class ToastUtil {

    /**
     * Built at class load with the main looper, so the class can first be used from any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showError(String msg) {
        show(msg);
    }

    public static void showTip(String msg) {
        show(msg);
    }

    public static void showSuccess(String msg) {
        show(msg);
    }

    public static void showWarning(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Comparing loopers decides whether the call is already on the main thread or needs a hop
        // to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getAppContext(), msg, duration).show();
        } else {
            // msg and duration are final so the posted Runnable can capture them; the toast
            // appears after the main thread's current work.
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getAppContext(), msg, duration).show();
                }
            });
        }
    }
}
