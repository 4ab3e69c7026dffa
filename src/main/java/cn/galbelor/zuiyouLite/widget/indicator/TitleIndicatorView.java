/*
 * A title cell for the indicator: a FrameLayout that inflates a text view and a badge view.
 * Selection switches the text between the normal and selected colour and toggles fake bold, while
 * scroll progress is ignored. The content bounds it reports are the cell's own bounds within its
 * parent.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.BadgeTextView;

/**
 * <p>
 * 顶部标题视图，包含红点显示功能
 */
public class TitleIndicatorView extends FrameLayout implements TitleItem {

    private AppCompatTextView titleView;
    private BadgeTextView crumbView;
    /**
     * Both colours are read on each onSelected or onDeselected call, so they must be set before
     * those calls; a later change shows only at the next call.
     */
    private int selectedColor;
    private int normalColor;

    public TitleIndicatorView(Context context) {
        super(context, null);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_indicator_title, this);
        titleView = findViewById(R.id.title);
        crumbView = findViewById(R.id.crumb);
    }

    /**
     * Scroll progress leaves the title unchanged; only selection events restyle it.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Fake bold thickens the drawn text without needing a bold typeface.
        if (titleView != null) {
            titleView.setTextColor(selectedColor);
            titleView.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (titleView != null) {
            titleView.setTextColor(normalColor);
            titleView.getPaint().setFakeBoldText(false);
        }
    }

    /**
     * The bounds cover the whole cell, badge included, relative to its parent.
     */
    @Override
    public int getContentLeft() {
        return getLeft();
    }

    @Override
    public int getContentTop() {
        return getTop();
    }

    @Override
    public int getContentRight() {
        return getRight();
    }

    @Override
    public int getContentBottom() {
        return getBottom();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTextSize(float textSize) {
        if (titleView != null) {
            titleView.setTextSize(textSize);
        }
    }

    /**
     * -1 hides the badge and 0 shows a plain dot. Any other value, other negatives included, goes
     * to setBadgeCount.
     */
    public void setCrumbCount(int count) {
        if (crumbView != null) {
            if (count == -1) {
                crumbView.setVisibility(View.GONE);
            } else if (count == 0) {
                crumbView.setVisibility(View.VISIBLE);
                crumbView.showDot();
            } else {
                crumbView.setVisibility(View.VISIBLE);
                crumbView.setBadgeCount(count);
            }
        }
    }
}
