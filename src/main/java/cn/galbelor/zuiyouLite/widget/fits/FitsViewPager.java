/*
 * Hands system window insets to a ViewPager's pages. On API 21 and up, when the pager itself fits
 * system windows, the constructor installs an inset listener that stores the latest insets, asks
 * for a new layout and consumes them. The next onMeasure passes the stored insets to each visible
 * child. Children that fit system windows get the insets dispatched to them, and other children
 * with margin layout params get the insets copied into their margins. Until the first insets
 * arrive, measuring works as in a plain ViewPager.
 */
package cn.galbelor.zuiyouLite.widget.fits;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 这个类用来设置 ViewPager 内子View的系统窗口边距
 */
public class FitsViewPager extends ViewPager {

    /**
     * The insets most recently seen by the listener. This stays null until the first dispatch,
     * which makes onMeasure skip the inset pass.
     */
    private WindowInsetsCompat insets;

    public FitsViewPager(Context context) {
        this(context, null);
    }

    public FitsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 21 && ViewCompat.getFitsSystemWindows(this)){
            setSystemUiVisibility(0x500);
            ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                    insets = windowInsetsCompat;
                    // Children get the insets only in onMeasure, so a layout pass is requested to
                    // reach it.
                    requestLayout();
                    if (Build.VERSION.SDK_INT >= 20){
                        // The consumed copy is returned, so the framework does not dispatch the
                        // same insets to the pages itself; they reach the pages only through
                        // onMeasure.
                        return windowInsetsCompat.consumeSystemWindowInsets();
                    }
                    return windowInsetsCompat;
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            //此处忽略初化时执行 requestAppllyInsets 的情况
            if (!(insets == null || !ViewCompat.getFitsSystemWindows(this))){
                int count = getChildCount();
                for (int i=0;i<count;i++){
                    View child = getChildAt(i);
                    if (child != null && child.getVisibility() != GONE){
                        WindowInsetsCompat windowInsetsCompat = insets;
                        if (ViewCompat.getFitsSystemWindows(child)){
                            if (Build.VERSION.SDK_INT >= 20){
                                ViewCompat.dispatchApplyWindowInsets(child, windowInsetsCompat);
                            }
                        }else if (child.getLayoutParams() instanceof MarginLayoutParams){
                            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                            if (Build.VERSION.SDK_INT >= 20){
                                lp.leftMargin = windowInsetsCompat.getSystemWindowInsetLeft();
                                lp.topMargin = windowInsetsCompat.getSystemWindowInsetTop();
                                lp.rightMargin = windowInsetsCompat.getSystemWindowInsetRight();
                                lp.bottomMargin = windowInsetsCompat.getSystemWindowInsetBottom();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from measuring or from inset handling is printed and swallowed instead
            // of being thrown out of layout.
            e.printStackTrace();
        }
    }
}
