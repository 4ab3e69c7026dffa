/*
 * Popup tip shown at the top-end edge of the window just below an anchor view. The constructor
 * makes it focusable and lets touches outside it dismiss it.
 */
package cn.galbelor.zuiyouLite.ui.user.member.tip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.galbelor.zuiyouLite.R;

public class PostRecommendTipBelow extends PopupWindow {

    public PostRecommendTipBelow(Context context) {
        super(View.inflate(context, R.layout.pop_profile_recommended_tip, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public void showBelow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The y offset is the anchor's top on screen plus its height, which is its bottom edge. An
        // anchor at y=400 with height 120 puts the popup's top at 520.
        showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, location[1] + anchor.getHeight());
    }

}
