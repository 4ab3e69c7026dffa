/*
 * Asks the input method service to hide the keyboard from an activity's window or to show it for
 * one field. Each alias simply forwards.
 */
package cn.galbelor.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard. hideSoftInput/hideKeyboard and showSoftInput/showKeyboard are
 * the same.
 */
public class KeyboardUtil {

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view supplies the window token, so the keyboard is
            // still hidden.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Focuses the field and opens the keyboard for it.
     */
    public static void showSoftInput(EditText editText, Context context) {
        // The field is focused first because the input method shows only for the view that has
        // focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(EditText editText, Context context) {
        showSoftInput(editText, context);
    }
}
