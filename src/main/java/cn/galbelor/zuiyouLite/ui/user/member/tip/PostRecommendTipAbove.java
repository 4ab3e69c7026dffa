/*
 * Popup tip that shows an inflated layout at the top-end edge of the window, raised above an
 * anchor view. The constructor makes it focusable and lets touches outside it dismiss it.
 * showAbove places it.
 */
package cn.galbelor.zuiyouLite.ui.user.member.tip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;

public class PostRecommendTipAbove extends PopupWindow {

    public PostRecommendTipAbove(Context context) {
        super(View.inflate(context, R.layout.pop_profile_post_recommended_tip, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public void showAbove(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The y offset is the anchor's top on screen minus DensityUtil.dp2px(83). For example, an
        // anchor at y=500px where 83dp converts to 166px puts the popup's top at 334.
        showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, location[1] - DensityUtil.dp2px(83.0F));
    }

}
