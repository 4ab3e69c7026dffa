/*
 * Measures like a FrameLayout, then corrects the measured size toward a width-to-height ratio and
 * measures again with exact specs so that children lay out at the corrected size. resizeMode picks
 * which side changes: 1 keeps the width, 2 keeps the height, 4 enlarges the shorter side, 3 turns
 * the correction off, and any other value shrinks the longer side.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.R;

public final class AspectRatioFrameLayout extends FrameLayout {
    /**
     * Stays 0 when the view is built without attributes, which disables the correction until
     * setAspectRatio gives a positive value; from XML it defaults to 1.
     */
    private float aspectRatio;
    private int resizeMode = 0;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, 0,0);
            try {
                // index 1: resize mode, index 0: aspect ratio
                resizeMode = a.getInt(1, 0);
                aspectRatio = a.getFloat(0, 1);
            } finally {
                a.recycle();
            }
        }
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            this.requestLayout();
        }
    }

    public int getResizeMode() {
        return this.resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            this.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.resizeMode != 3) {
            if (this.aspectRatio > 0.0F) {
                int width = this.getMeasuredWidth();
                int height = this.getMeasuredHeight();
                float viewAspectRatio = (float)width / height;
                // Relative mismatch between the wanted and the measured ratio; a positive value
                // means the wanted shape is wider. Example: a 1000x1000 measurement with ratio
                // 16/9 gives 1.778 / 1 - 1 = 0.778, so the default mode sets the height to 1000 /
                // 1.778 = 562, while mode 4 sets the width to 1000 * 1.778 = 1777.
                float aspectDeformation = this.aspectRatio / viewAspectRatio - 1.0F;
                // Within 1% the first measurement is kept, so rounding-sized differences cause no
                // second measure pass.
                if (Math.abs(aspectDeformation) <= 0.01F) {
                    return;
                }

                switch (this.resizeMode) {
                    case 1:
                        height = (int)((float)width / this.aspectRatio);
                        break;
                    case 2:
                        width = (int)((float)height * this.aspectRatio);
                        break;
                    case 4:
                        if (aspectDeformation > 0.0F) {
                            width = (int)((float)height * this.aspectRatio);
                        } else {
                            height = (int)((float)width / this.aspectRatio);
                        }
                        break;
                    default:
                        if (aspectDeformation > 0.0F) {
                            height = (int)((float)width / this.aspectRatio);
                        } else {
                            width = (int)((float)height * this.aspectRatio);
                        }
                }

                super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            }
        }
    }

}
