/*
 * Swipe-back activity that slides in from the bottom and slides out downward on API 21 and above,
 * with the swipe gesture turned off.
 */
package cn.galbelor.zuiyouLite.ui.swipeback;

import android.os.Build;

import cn.galbelor.zuiyouLite.R;

/**
 * 从底部滑入、向底部滑出的 Activity
 */
public class SlideBottomActivity extends BaseSwipeActivity {

    @Override
    protected void setEnterAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the system default transition is used.
            overridePendingTransition(R.anim.slide_bottom_enter, 0);
        }
    }

    @Override
    protected void setExitAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(0, R.anim.slide_bottom_exit);
        }
    }

    @Override
    protected void setupSwipeLayout() {
        // Runs after the base setup, so getSwipeLayout() is never null in the lines below.
        super.setupSwipeLayout();
        getSwipeLayout().setSwipeSensitivity(.8f);
        getSwipeLayout().setSwipeEnable(false);
        getSwipeLayout().setSwipeOrientation(1);
    }
}
