/*
 * Stand-in for skin-support's SkinCompatTextHelper (obfuscated in the app as
 * skin.support.widget.a.i): remembers the text view's text and hint colour resources and sets them
 * again from the skin resources in d().
 */
package skin.support.widget.a;

import android.content.res.TypedArray;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.widget.TextView;

public class i {

    private final TextView view;
    private int textColorResId;
    private int hintColorResId;

    public i(TextView view) {
        this.view = view;
    }

    /** create */
    public static i a(TextView view) {
        return new i(view);
    }

    /** loadFromAttributes */
    public void a(AttributeSet attrs, int defStyleAttr) {
        // Only the view's own textColor and textColorHint are read, not those of its
        // textAppearance style or its compound drawables, which the library's helper also
        // restores.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColor, android.R.attr.textColorHint}, defStyleAttr, 0);
        textColorResId = a.getResourceId(0, 0);
        hintColorResId = a.getResourceId(1, 0);
        a.recycle();
        d();
    }

    /** Sets the text colour from a resource, which applySkin then keeps. */
    public void setTextColorResource(int resId) {
        textColorResId = resId;
        d();
    }

    /** applySkin */
    public void d() {
        if (textColorResId != 0) {
            view.setTextColor(AppCompatResources.getColorStateList(view.getContext(), textColorResId));
        }
        if (hintColorResId != 0) {
            view.setHintTextColor(AppCompatResources.getColorStateList(view.getContext(), hintColorResId));
        }
    }
}
