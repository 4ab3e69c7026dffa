/*
 * CommonNavigator forwards each of its tracker's callbacks to the title at the callback's index,
 * skipping indices that have no title.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

/**
 * A tab title of a CommonNavigator. index is the title's position, totalCount the number of titles.
 */
public interface TitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
