package cn.galbelor.zuiyouLite.widget.fits;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * 状态栏沉浸式
 */
public class FitsFrameLayout extends cn.galbelor.zuiyouLite.widget.kpswitch.widget.KPSwitchRootFrameLayout implements FitsLayout {
    /**
     * 当前窗体的边距
     */
    private Rect insets = new Rect();

    public FitsFrameLayout(Context context) {
        super(context);
        //构造函数通过代码进行创建
        setupInsetsListener();
    }

    public FitsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupInsetsListener();
    }

    public FitsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupInsetsListener();
    }

    /**
     * On API 20 and up, this stores the system window insets, pushes them to the children, and
     * passes only the bottom inset on. Below API 20, all insets are consumed here.
     */
    public void setupInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                if (Build.VERSION.SDK_INT >= 20) {
                    // Update the insets object
                    insets.left = windowInsetsCompat.getSystemWindowInsetLeft();
                    insets.top = windowInsetsCompat.getSystemWindowInsetTop();
                    insets.right = windowInsetsCompat.getSystemWindowInsetRight();
                    insets.bottom = windowInsetsCompat.getSystemWindowInsetBottom();

                    // Begin the recursive apply. This will call applyInsets for us
                    int count = getChildCount();
                    for (int i = 0; i < count; ++i) {
                        View child = getChildAt(i);
                        applyInsets(child, insets);
                    }

                    // Left, top and right are reported as 0 once handled. The bottom value is
                    // still passed on.
                    return windowInsetsCompat.replaceSystemWindowInsets(0, 0, 0, insets.bottom);
                } else {
                    return windowInsetsCompat.consumeSystemWindowInsets();
                }
            }
        });
    }

    public Rect getWindowInsets() {
        // This is the live Rect that every inset pass overwrites. Copy it to keep a snapshot.
        return insets;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // A child added later gets the last known insets. Before the first pass, these are all
        // zero.
        applyInsets(child, insets);
    }

    /**
     * Apply the insets (padding) to a possible child which is a ViewGroup and may ask for insets
     */
    protected void applyInsets(View v, Rect insets) {
        // Leaf views are skipped even if they ask for insets. Only ViewGroups get padding here.
        if (!(v instanceof ViewGroup)) {
            return;
        }

        ViewGroup child = (ViewGroup) v;

        if (child instanceof FitsLayout) {
            fitChildSystemWindows(child, new Rect(insets));
        } else if (ViewCompat.getFitsSystemWindows(child)) {
            // The view asks for fitting insets
            if (v instanceof Toolbar) {
                // Toolbars get no bottom padding
                child.setPadding(insets.left, insets.top, insets.right, 0);
            } else {
                // Other views get padding on all sides
                child.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            }
        } else {
            // A plain ViewGroup that does not ask for insets is searched recursively, so a deeper
            // fitsSystemWindows ViewGroup still gets padding.
            int count = child.getChildCount();
            for (int i = 0; i < count; ++i) {
                // Go down the hierarchy of this view to see if the children wants fitting
                applyInsets(child.getChildAt(i), insets);
            }
        }
    }

    static void fitChildSystemWindows(View child, Rect rect) {
        try {
            Method m = View.class.getDeclaredMethod("fitSystemWindows", Rect.class);
            m.setAccessible(true);
            m.invoke(child, rect);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        // On API 19 the insets arrive through this method instead of the listener.
        if (Build.VERSION.SDK_INT == 19) {
            // Update the insets object
            //noinspection deprecation
            insets.set(rect);

            // Begin the recursive apply. This will call applyInsets for us
            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = getChildAt(i);
                applyInsets(child, insets);
            }

            // Consume the top inset
            rect.top = 0;
        }

        // Super runs on every API level. On API 19 it receives the rect with top already set to 0.
        return super.fitSystemWindows(rect);
    }
}
