/*
 * Trims the measured height after the normal measure pass whenever the parent does not fix that
 * height.
 */
package cn.galbelor.zuiyouLite.widget.rich;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view without the extra line spacing that older Android versions add below the last line,
 * so text in a bubble sits centred.
 */
public class LineSpaceExtraCompatTextView extends AppCompatTextView {

    public LineSpaceExtraCompatTextView(Context context) {
        super(context);
    }

    public LineSpaceExtraCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineSpaceExtraCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This runs only before Android P, only when there are laid-out lines, and only when the
        // height mode is not EXACTLY, because an exact height must stay as given.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && getLineCount() > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The float spacing is cut to whole pixels: with 4.6 px of extra and a measured height
            // of 100, the view ends up 96 tall.
            int extra = (int) getLineSpacingExtra();
            if (extra > 0) {
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - extra);
            }
        }
    }
}
