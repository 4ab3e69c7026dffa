/*
 * Base activity that wraps its window content in a SwipeLayout, so a finished swipe closes the
 * screen. onCreate sets window flags before the super call, registers with EventBus and runs the
 * subclass enter animation. Every setContentView overload binds ButterKnife and then wraps the
 * decor's content. finish plays the subclass exit animation, and onDestroy releases the
 * ButterKnife binding and the EventBus registration.
 */
package cn.galbelor.zuiyouLite.ui.swipeback;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.base.util.LocaleUtil;

import com.solvevio.util.StatusBarHelper;

import cn.galbelor.zuiyouLite.ui.statusbar.StatusBarUtil;

import skin.support.c_2;

/**
 * 支持滑动返回的 Activity
 */
abstract class BaseSwipeActivity extends AppCompatActivity {

    /**
     * Replaced by each setContentView call; only the last binding is released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Null until setContentView has run setupSwipeLayout.
     */
    protected SwipeLayout swipeLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource lookup in this activity goes through the
        // LocaleUtil-wrapped context.
        super.attachBaseContext(LocaleUtil.wrapContext(newBase));
    }

    /**
     * 设置Activity进入时的动画效果
     */
    protected abstract void setEnterAnimation();


    /**
     * 设置Activity推出时的动画效果
     */
    protected abstract void setExitAnimation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate, ahead of any content being installed.
        applyStatusBarStyle(this.getWindow());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.android.b.a.c.a(getWindow(), c_2.b().e());
        }

        super.onCreate(savedInstanceState);
        // EventBus throws on register if neither this class nor its subclass declares an
        // @Subscribe method.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setEnterAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition takes effect only if called right after finish, so this order
        // is required.
        setExitAnimation();
    }

    public SwipeLayout getSwipeLayout() {
        return this.swipeLayout;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding has to follow super.setContentView so the views to inject already exist; the
        // swipe wrapping then moves the bound views intact.
        unbinder = ButterKnife.bind(this);

        setupSwipeLayout();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        unbinder = ButterKnife.bind(this);

        setupSwipeLayout();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        unbinder = ButterKnife.bind(this);

        setupSwipeLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stays null if setContentView was never called.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    protected void setupSwipeLayout() {
        // Returns if the layout is already attached, so repeated setContentView calls wrap the
        // content only once.
        if (swipeLayout != null && swipeLayout.getParent() != null) {
            return;
        }
        swipeLayout = new SwipeLayout(this);
        swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onSwipe(float progress, float scrollPercent) {
                // Finishes once either value reaches 1. The later overridePendingTransition(0, 0)
                // overrides the exit animation set in finish, because the content has already slid
                // away.
                if (progress >= 1f || scrollPercent >= 1f) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        StatusBarUtil.setTranslucent(this);
        // A fully transparent background lets the screen underneath show through while the content
        // is dragged.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // Moves the decor's first child into the SwipeLayout, then puts the SwipeLayout in its
        // place.
        ViewGroup rootView = (ViewGroup) decorView.getChildAt(0);
        decorView.removeView(rootView);
        swipeLayout.addView(rootView);
        decorView.addView(swipeLayout);

        // The swipe gesture is enabled only on API 21 and above.
        swipeLayout.setSwipeGestureEnable(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Animates the close when a SwipeLayout exists; otherwise it falls back to a plain finish.
     */
    public void finishWithSwipe() {
        if (swipeLayout != null) {
            swipeLayout.close();
        } else {
            finish();
        }
    }

    protected void applyStatusBarStyle(Window window) {
        // A null window leaves all flags unchanged.
        if (window == null) {
            return;
        }

        // Lollipop 及以上让布局延伸到状态栏下方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // 状态栏样式设置不成功时隐藏状态栏
        if (!StatusBarHelper.getInstance().applyDarkStatusBar(getWindow())) {
            final View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
