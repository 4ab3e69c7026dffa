/*
 * Full-screen loading cover: it fills its parent with a background from the skin resources, and
 * when shown it also opens the ProgressHub indicator for the given activity. show and hide change
 * the visibility and the indicator together, so each show should be paired with a hide on the same
 * activity.
 */
package cn.galbelor.zuiyouLite.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

public class CustomLoadingView extends FrameLayout {

    public CustomLoadingView(Context context) {
        super(context);
        initView();
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The color is read once at construction, so an existing instance keeps it after a skin
        // switch.
        setBackgroundColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CB));
    }

    public void show(Activity activity) {
        setVisibility(VISIBLE);
        ProgressHub.show(activity);
    }

    public void hide(Activity activity) {
        setVisibility(GONE);
        ProgressHub.dismiss(activity);
    }
}
