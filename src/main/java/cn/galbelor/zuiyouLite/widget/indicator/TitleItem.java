/*
 * CommonNavigator reads these four values after each layout, and LineIndicatorView follows them in
 * mode 1.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

/**
 * A title that also reports the bounds of its content (in its parent's coordinates), which an
 * indicator in wrap-content mode follows.
 */
public interface TitleItem extends TitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
