/*
 * Puts plain text on the system clipboard through the application context, so it works without an
 * activity but needs BaseApplication to be attached.
 */
package cn.galbelor.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.galbelor.base.BaseApplication;

/**
 * Copies text to the clipboard with the app context. copy and copyText are the same.
 */
public class ClipboardUtil {

    public static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // "text" is the clip's label, not its content.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyText(String text) {
        copy(text);
    }
}
