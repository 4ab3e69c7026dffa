/*
 * Static entry points that each build a new popup and show it at an anchor view; nothing is kept
 * between calls. Several methods are aliases. showSpark, share, showIconDetail and showSparkTip
 * all end in the MedalTipPopup overload, showMedalDetail ends in showMedal, and showMoreMenu ends
 * in showPostMenu.
 */
package cn.galbelor.zuiyouLite.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.galbelor.zuiyouLite.data.member.Medal;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.widget.CreatePopupWindow;
import cn.galbelor.zuiyouLite.widget.PostOperationPopup;
import cn.galbelor.zuiyouLite.widget.d.MedalInfoPopup;
import cn.galbelor.zuiyouLite.widget.d.MedalTipPopup;

/**
 * Opens the app's popups anchored to a view: the create menu, the medal/spark tips (type 1 medal,
 * 2 spark), the medal details and the post menu.
 */
public class ShareHelper {

    /**
     * The create (publish) menu.
     */
    public static void show(Context context, View anchor) {
        new CreatePopupWindow(context).showAt(anchor);
    }

    /**
     * The tip popup is placed above the anchor with showAboveView, while the create and post menus
     * use showAt.
     */
    public static void show(Context context, View anchor, int type) {
        new MedalTipPopup(context, type).showAboveView(anchor);
    }

    public static void showSpark(Context context, View anchor, int type) {
        show(context, anchor, type);
    }

    public static void share(Activity activity, View anchor, int type) {
        show(activity, anchor, type);
    }

    public static void showIconDetail(Context context, View anchor, int type) {
        show(context, anchor, type);
    }

    public static void showSparkTip(Context context, View anchor) {
        // Fixes the type at 2, the spark tip.
        show(context, anchor, 2);
    }

    public static void showMedal(Context context, View anchor, Medal medal) {
        new MedalInfoPopup(context, medal).showAboveView(anchor);
    }

    public static void showMedalDetail(Context context, View anchor, Medal medal) {
        showMedal(context, anchor, medal);
    }

    /**
     * from is handed to PostOperationPopup unchanged.
     */
    public static void showPostMenu(Context context, View anchor, PostDataBean post, String from) {
        new PostOperationPopup(context, post, from).showAt(anchor);
    }

    public static void showMoreMenu(Context context, View anchor, PostDataBean post, String from) {
        showPostMenu(context, anchor, post, from);
    }
}
