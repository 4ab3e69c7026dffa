/*
 * An AppCompatEditText that keeps touch gestures from being taken by its parents, so the field
 * itself handles dragging and scrolling of its text. Each constructor also builds three helper
 * objects from the skin library around the view.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import skin.support.widget.a.a_2;
import skin.support.widget.a.c;
import skin.support.widget.a.i;

public class ScrollEditText extends AppCompatEditText {
    private a_2 textHelper;
    private i tintHelper;
    private c backgroundHelper;


    public ScrollEditText(Context context) {
        super(context);
        initSkinHelpers(null, 0);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinHelpers(attrs, 0);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSkinHelpers(attrs, defStyleAttr);
    }

    /**
     * Each helper is built around this view and then given the same attrs and defStyleAttr; the
     * one-argument constructor passes null and 0.
     */
    private void initSkinHelpers(AttributeSet attrs, int defStyleAttr) {
        textHelper = new a_2(this);
        textHelper.a(attrs, defStyleAttr);

        tintHelper = i.a(this);
        tintHelper.a(attrs, defStyleAttr);

        backgroundHelper = new c(this);
        backgroundHelper.a(attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        performClick();
        // Asks every ancestor not to intercept the rest of this gesture, so a scrolling parent
        // cannot take the drag away from the text field.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
