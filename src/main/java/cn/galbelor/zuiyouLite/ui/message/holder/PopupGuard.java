/*
 * Lets a chat screen block long-press popups on message rows.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

public interface PopupGuard {
    boolean canShowPopup();
}
