/*
 * Contract between CommonNavigator and its indicator. onPositionDataProvide arrives after each
 * layout, before the replayed onPageScrolled, with bounds in the title row's coordinates and one
 * entry per laid-out title.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.graphics.Rect;

import java.util.List;

/**
 * The selection mark of a CommonNavigator. It gets the pager's callbacks and, after each layout,
 * the bounds of every title and of its content.
 */
public interface IndicatorView {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);
}
