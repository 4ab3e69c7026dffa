/*
 * Focusable popup that shows the recommended-medal text with one of two icons chosen by medal
 * type, and positions itself centered above an anchor view.
 */
package cn.galbelor.zuiyouLite.widget.d;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

public class MedalTipPopup extends PopupWindow {

    public MedalTipPopup(Context context, int medalType) {
        super(View.inflate(context, R.layout.pop_medal_tip, null), DensityUtil.dp(180.0F), DensityUtil.dp(80.0F), true);
        setTouchable(true);
        setOutsideTouchable(true);

        AppCompatTextView content = (AppCompatTextView) getContentView().findViewById(R.id.content);
        AppCompatImageView icon = (AppCompatImageView) getContentView().findViewById(R.id.icon);
        // The icon is made visible before the switch, so for types other than 1 and 2 it shows
        // whatever the layout provides, and the text keeps its layout default.
        icon.setVisibility(View.VISIBLE);
        switch (medalType) {
            case 1:
                content.setText(StringRes.getString(R.string.medal_desc_recommended));
                // Types 1 and 2 share the same text and differ only in the icon drawable.
                icon.setImageDrawable(skin.support.content.res.SkinCompatResources.getInstance().c(R.drawable.ic_notification_official_logo));
                break;
            case 2:
                content.setText(StringRes.getString(R.string.medal_desc_recommended));
                icon.setImageDrawable(skin.support.content.res.SkinCompatResources.getInstance().c(R.drawable.icon_post_spark));
                break;
            default:
                break;
        }
    }

    /**
     * 显示在视图的上面
     */
    public void showAboveView(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        // The same centering as for a 180dp-wide popup: x is the anchor's left minus 90dp plus
        // half the anchor width, and y is the anchor's top minus the 80dp height. At density 2, an
        // anchor at x=300 px that is 60 px wide gives 300-180+30=150.
        showAtLocation(view, Gravity.TOP | Gravity.START,
                loc[0] - DensityUtil.dp(90.0F) + view.getWidth() / 2,
                loc[1] - DensityUtil.dp(80.0F));
    }
}
