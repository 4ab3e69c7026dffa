/*
 * When the layout is horizontal with an exact width, it pre-measures the children and shrinks the
 * one ellipsizing TextView's max width by the overflow before the normal measure runs. Shrinking
 * is skipped if there are two ellipsizing TextViews, a weighted child, no ellipsizing TextView, or
 * a zero total width.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 子View总宽度超出时，缩小唯一一个可省略的TextView的最大宽度
 */
public class EllipsizeLayout extends LinearLayout {
    public EllipsizeLayout(Context context) {
        super(context);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getOrientation() == HORIZONTAL && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            boolean has2EllipsizeTextView = false;
            boolean hasWeightChildren = false;
            int measuredChildrenWidth = 0;
            final int count = getChildCount();
            TextView firstEllipsizeTextView = null;
            // The loop stops early once either flag is set, since each of them cancels shrinking.
            for (int i = 0; !has2EllipsizeTextView && !hasWeightChildren && i < count; i++) {
                final View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }

                if (child instanceof TextView && ((TextView) child).getEllipsize() != null) {
                    if (firstEllipsizeTextView == null) {
                        firstEllipsizeTextView = (TextView) child;
                        // Resetting the limit first lets the text report its natural width rather
                        // than a limit from an earlier pass.
                        firstEllipsizeTextView.setMaxWidth(Integer.MAX_VALUE);
                    } else {
                        has2EllipsizeTextView = true;
                    }
                }

                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                hasWeightChildren |= lp.weight > 0;

                // Each child is measured against the full width with nothing counted as used, so
                // it reports its preferred size on its own.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                measuredChildrenWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // hasWeightChildren also serves as the abort flag for the case with no ellipsizing
            // TextView or a zero total.
            hasWeightChildren |= firstEllipsizeTextView == null || measuredChildrenWidth == 0;
            if (!has2EllipsizeTextView && !hasWeightChildren) {
                int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (measuredChildrenWidth > selfWidth) {
                    // Example: children totalling 380px in a 300px layout, with the text at 150px,
                    // give 150 - 80 = 70; a negative result is clamped to 0.
                    int maxWidth = firstEllipsizeTextView.getMeasuredWidth() - (measuredChildrenWidth - selfWidth);
                    firstEllipsizeTextView.setMaxWidth(maxWidth < 0 ? 0 : maxWidth);
                }
            }
        }
        // The normal measure always runs, using any reduced max width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
