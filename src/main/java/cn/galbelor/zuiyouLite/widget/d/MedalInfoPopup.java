/*
 * Focusable popup that explains a medal: its text is a daily, weekly or monthly ranking
 * description chosen from the medal type. Its icon is loaded from the medal URL as a file and
 * shown only once it decodes. showAboveView places the popup centered over an anchor view.
 */
package cn.galbelor.zuiyouLite.widget.d;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.Medal;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.util.FileLoader;

import java.io.File;

public class MedalInfoPopup extends PopupWindow {

    private AppCompatTextView contentText;
    private AppCompatImageView iconView;

    public MedalInfoPopup(Context context, Medal medal) {
        super(View.inflate(context, R.layout.pop_medal_tip, null), DensityUtil.dp(250.0F), DensityUtil.dp(80.0F), true);

        // Being focusable and outside-touchable, the popup is dismissed by a touch outside it.
        setTouchable(true);
        setOutsideTouchable(true);

        contentText = (AppCompatTextView) getContentView().findViewById(R.id.content);
        iconView = (AppCompatImageView) getContentView().findViewById(R.id.icon);

        // With no medal, the text and icon keep their layout defaults.
        if (medal == null) return;

        // Types other than 1001 to 1003 leave the text unchanged.
        switch (medal.type) {
            case 1001:
                contentText.setText(StringRes.getString(R.string.medal_desc_ranking_daily));
                break;
            case 1002:
                contentText.setText(StringRes.getString(R.string.medal_desc_ranking_weekly));
                break;
            case 1003:
                contentText.setText(StringRes.getString(R.string.medal_desc_ranking_monthly));
                break;
            default:
                break;
        }

        FileLoader.load(medal.url, file -> applyIcon(file));
    }

    /**
     * Returns quietly on a null or missing file, or one Drawable cannot decode, leaving the icon
     * in its layout state.
     */
    private void applyIcon(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
        if (drawable == null) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(drawable);
    }

    /**
     * 显示在视图的上面
     */
    public void showAboveView(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        // The popup is 250dp wide, so subtracting 125dp and adding half the anchor width centers
        // it. Subtracting its 80dp height puts its bottom edge at the anchor's top. For example,
        // an anchor at x=400 px, 100 px wide, at density 2 gives 400-250+50=200.
        showAtLocation(view, Gravity.TOP | Gravity.START,
                loc[0] - DensityUtil.dp(125.0F) + view.getWidth() / 2,
                loc[1] - DensityUtil.dp(80.0F));
    }
}
