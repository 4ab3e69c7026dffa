/*
 * Stand-in for skin-support's edit-text helper (obfuscated in the app as skin.support.widget.a.c):
 * gives the edit texts created after a(int) the cursor drawable set there, from the skin resources.
 */
package skin.support.widget.a;

import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class c {

    private static int cursorResId;
    private final TextView view;

    public c(TextView view) {
        this.view = view;
    }

    /** Sets the cursor drawable of the edit texts that load their attributes from now on. */
    public static int a(int resId) {
        cursorResId = resId;
        return resId;
    }

    /** loadFromAttributes */
    public void a(AttributeSet attrs, int defStyleAttr) {
        if (cursorResId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setTextCursorDrawable(cursorResId);
        }
    }
}
