/*
 * Stand-in for skin-support's widget.SkinCompatImageView: an AppCompatImageView whose background and
 * image come from the skin resources and are set again in applySkin().
 */
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.a.a_2;

public class SkinCompatImageView extends AppCompatImageView implements SkinCompatSupportable {

    private final a_2 backgroundHelper;
    private int srcResId;

    public SkinCompatImageView(Context context) {
        this(context, null);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper = new a_2(this);
        backgroundHelper.a(attrs, defStyleAttr);
        // Only android:src is read here, not app:srcCompat as in the library, so an image given by
        // srcCompat is not set again by applySkin.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src}, defStyleAttr, 0);
        srcResId = a.getResourceId(0, 0);
        a.recycle();
    }

    @Override
    public void setImageResource(int resId) {
        srcResId = resId;
        super.setImageResource(resId);
    }

    @Override
    public void applySkin() {
        backgroundHelper.a();
        if (srcResId != 0) {
            setImageDrawable(SkinCompatResources.getInstance().c(srcResId));
        }
    }
}
