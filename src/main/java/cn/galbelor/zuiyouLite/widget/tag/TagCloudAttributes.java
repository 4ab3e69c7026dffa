/*
 * Reads the TagCloudLayout styleable attributes once, at construction, into four ints that the
 * layout copies through the getters.
 */
package cn.galbelor.zuiyouLite.widget.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.galbelor.zuiyouLite.R;

public class TagCloudAttributes {

    private int verticalSpacingAttr;
    private int horizontalSpacingAttr;
    private int alignModeAttr;
    private int maxLinesAttr;

    public TagCloudAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLayout);
        try {
            // Entries are read by styleable index. Spacings fall back to 9 pixels, align mode to 0
            // and max lines to Integer.MAX_VALUE, which leaves the row count unlimited.
            verticalSpacingAttr = typedArray.getDimensionPixelSize(0, 9);
            horizontalSpacingAttr = typedArray.getDimensionPixelSize(3, 9);
            alignModeAttr = typedArray.getInt(1, 0);
            maxLinesAttr = typedArray.getInt(2, Integer.MAX_VALUE);
        } finally {
            // Runs in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    public int getVerticalSpacing() {
        return verticalSpacingAttr;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacingAttr;
    }

    public int getAlignMode() {
        return alignModeAttr;
    }

    public int getMaxLines() {
        return maxLinesAttr;
    }
}
