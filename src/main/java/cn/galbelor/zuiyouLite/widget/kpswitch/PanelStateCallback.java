/*
 * Pairs with PanelDelegate, whose methods of the same names forward to the kpswitch handler.
 */
package cn.galbelor.zuiyouLite.widget.kpswitch;

/**
 * What the keyboard listener tells the panel: the keyboard's height and whether it is shown.
 */
public interface PanelStateCallback {

    void setPanelHeight(int height);

    void setInputVisible(boolean visible);
}
