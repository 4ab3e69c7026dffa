/*
 * Creates toasts bound to the application context rather than the caller's context. Callers still
 * call show themselves.
 */
package cn.galbelor.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast factory. The toast is made with the application context, so it outlives the activity that
 * asked for it (e.g. the press-back-twice hint while the last activity finishes).
 */
public class SystemToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
