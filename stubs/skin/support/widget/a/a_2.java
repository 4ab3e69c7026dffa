/*
 * Stand-in for skin-support's SkinCompatBackgroundHelper (obfuscated in the app as
 * skin.support.widget.a.a, written a_2): remembers the view's android:background resource and sets
 * it again from the skin resources in a().
 */
package skin.support.widget.a;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

public class a_2 {

    private final View view;
    private int backgroundResId;

    public a_2(View view) {
        this.view = view;
    }

    /** loadFromAttributes */
    public void a(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.background},
                defStyleAttr, 0);
        backgroundResId = a.getResourceId(0, 0);
        a.recycle();
        a();
    }

    /** applySkin */
    public void a() {
        // A background resource set after construction is never recorded here, whereas the
        // library's helper offers onSetBackgroundResource for that.
        if (backgroundResId == 0) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(SkinCompatResources.getInstance().c(backgroundResId));
        view.setPadding(left, top, right, bottom);
    }
}
