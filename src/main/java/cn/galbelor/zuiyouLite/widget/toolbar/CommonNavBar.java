/*
 * Builds a back arrow in code at the start edge, centred vertically, and keeps the bar at least as
 * tall as the arrow's 48 dp square.
 */
package cn.galbelor.zuiyouLite.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.galbelor.zuiyouLite.R;

/**
 * Title bar whose back arrow finishes the hosting activity.
 */
public class CommonNavBar extends FrameLayout {

    private ImageView back;

    public CommonNavBar(Context context) {
        this(context, null);
    }

    public CommonNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels: at density 2.5 that is 120.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(size);
        back = new ImageView(context);
        back.setImageResource(R.mipmap.ic_navbar_left_arrow);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(v -> {
            // Only a context that is itself an Activity gets finished; with a wrapped context,
            // such as a ContextThemeWrapper, the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        addView(back, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setBackVisible(boolean visible) {
        back.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
