/*
 * A FrameLayout that always measures itself square, with its height taken from its width.
 */
package cn.galbelor.zuiyouLite.ui.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Passing the width spec as the height spec makes the height follow the width, e.g. an
        // exact 300 px width yields a 300 px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }
}
