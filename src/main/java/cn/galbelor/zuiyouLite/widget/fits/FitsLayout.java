package cn.galbelor.zuiyouLite.widget.fits;

/**
 * Marks a layout that applies the window insets to its own children, so a parent fits layout
 * hands the insets to it whole instead of padding it.
 */
public interface FitsLayout {
}
