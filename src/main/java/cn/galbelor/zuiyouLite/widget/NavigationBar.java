/*
 * Builds its two children in code: a square back button at the start and a centred title. Clicks
 * on either are forwarded to whichever listener was set last. The two listener types are mutually
 * exclusive because each setter clears the other. Only back and title clicks are dispatched from
 * this view.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

/**
 * Title bar with a back arrow on the left and a title in the middle; taps go to the listener.
 */
public class NavigationBar extends FrameLayout {

    private NavigationListener navigationListener;
    private OnNavigationListener onNavigationListener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, e.g. 144 px at density 3.0. It sets both the bar's minimum height and
        // the back button's width and height.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumHeight(size);

        ImageView back = new ImageView(context);
        back.setImageResource(R.mipmap.ic_navbar_left_arrow);
        // CENTER draws the arrow unscaled in the middle of the square.
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(v -> onBackClick());
        addView(back, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        TextView title = new TextView(context);
        title.setOnClickListener(v -> onTitleClick());
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setListener(NavigationListener listener) {
        navigationListener = listener;
        // Clearing the other type keeps a single receiver, so a click is never delivered twice.
        onNavigationListener = null;
    }

    public void setListener(OnNavigationListener listener) {
        onNavigationListener = listener;
        navigationListener = null;
    }

    private void onBackClick() {
        // With no listener set, the tap is ignored.
        if (navigationListener != null) {
            navigationListener.onBackClick();
        } else if (onNavigationListener != null) {
            onNavigationListener.onBackClick();
        }
    }

    private void onTitleClick() {
        if (navigationListener != null) {
            navigationListener.onTitleClick();
        } else if (onNavigationListener != null) {
            onNavigationListener.onTitleClick();
        }
    }

    public interface NavigationListener {
        void onBackClick();

        void onTitleClick();

        void onRightClick();

        void onMenuClick();
    }

    /**
     * Plays the same role as NavigationListener; setListener accepts either type, and the last one
     * set wins.
     */
    public interface OnNavigationListener {
        void onBackClick();

        void onTitleClick();

        void onRightClick();

        void onExtraClick();
    }
}
