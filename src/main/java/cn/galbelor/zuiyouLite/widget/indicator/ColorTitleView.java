/*
 * Tab title text that changes colour only when the navigator selects or deselects it. onLeave and
 * onEnter are ignored, so the colour snaps between the two values rather than blending.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

/**
 * A plain text title drawn in the selected colour while selected and in the normal colour
 * otherwise.
 */
public class ColorTitleView extends AppCompatTextView implements TitleView {

    /**
     * Both colours start at 0, which is fully transparent, until their setters are called.
     */
    private int normalColor;
    private int selectedColor;

    public ColorTitleView(Context context) {
        super(context);
        // Centred, single-line text keeps the title to one line within the width the navigator
        // gives it.
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
}
