/*
 * Stand-in for skin-support's widget.SkinCompatTextView: an AppCompatTextView whose background and
 * text colours come from the skin resources and are set again in applySkin().
 */
package skin.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import skin.support.widget.a.a_2;
import skin.support.widget.a.i;

public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {

    private final a_2 backgroundHelper;
    private final i textHelper;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper = new a_2(this);
        backgroundHelper.a(attrs, defStyleAttr);
        textHelper = i.a(this);
        textHelper.a(attrs, defStyleAttr);
    }

    public void setTextColorResource(int resId) {
        textHelper.setTextColorResource(resId);
    }

    /**
     * Compound drawables and a text appearance set later are not kept, unlike the library, so
     * applySkin restores only the background and colours.
     */
    @Override
    public void applySkin() {
        backgroundHelper.a();
        textHelper.d();
    }
}
