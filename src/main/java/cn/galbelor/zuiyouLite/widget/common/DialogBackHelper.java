/*
 * Asks each overlay type in turn to close itself. The short-circuit || stops at the first one that
 * was showing, so one Back press closes at most one overlay, checked in the order alert, check
 * sheet, edit sheet, popup menu.
 */
package cn.galbelor.zuiyouLite.widget.common;

import android.app.Activity;

import cn.galbelor.zuiyouLite.widget.dialog.AlertView;
import cn.galbelor.zuiyouLite.widget.dialog.CheckSheet;
import cn.galbelor.zuiyouLite.widget.dialog.EditSheet;
import cn.galbelor.zuiyouLite.widget.dialog.PopupMenu2;

/**
 * Lets Back close an overlay drawn in the activity's content view (alert, check sheet, edit
 * sheet, popup menu) before the activity handles it.
 */
public class DialogBackHelper {

    /**
     * True when an overlay was showing and took the Back press.
     */
    public static boolean handleBackPressed(Activity activity) {
        return AlertView.dismissCurrent(activity)
                || CheckSheet.hideIfShowing(activity)
                || EditSheet.hideIfShowing(activity)
                || PopupMenu2.hideIfShowing(activity);
    }
}
