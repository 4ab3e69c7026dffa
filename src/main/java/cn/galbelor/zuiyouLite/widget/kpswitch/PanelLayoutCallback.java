/*
 * RootMeasureDelegate calls these on the first view in the root's tree that implements them. It
 * calls refreshPanel when the root shrinks by a keyboard's height, and showPanel when the root
 * grows back while both queries return true.
 */
package cn.galbelor.zuiyouLite.widget.kpswitch;

/**
 * What the root layout asks of the panel when the keyboard changes the window's height.
 */
public interface PanelLayoutCallback {

    boolean isPanelShowing();

    boolean isKeyboardShowing();

    /**
     * Shows the panel again now that the keyboard has gone.
     */
    void showPanel();

    /**
     * Lets the panel give way to the keyboard; it is hidden at the next measure.
     */
    void refreshPanel();
}
