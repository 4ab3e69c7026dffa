/*
 * Implements a menu overlay drawn over the activity's content. Dismissal either plays `animation`
 * on the animated layout and finishes in onAnimationEnd, or finishes at once. Finishing removes
 * the view from the content root and then calls the DismissListener. The fields `animation`,
 * `activity`, `touchRect`, `extraRect` and `itemClickListener` must be set before dismiss, touch
 * handling or clicks occur. An item click waits for the exit animation to end and then reports the
 * position stored in the item's tag.
 */
package cn.galbelor.zuiyouLite.widget.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.galbelor.zuiyouLite.R;

/**
 * 弹出菜单(类似于 PopupWindow)
 */
public class PopupMenu2 extends FrameLayout implements View.OnClickListener {

    public interface ItemClickListener {
        /**
         * 当 menu item 点击回调
         */
        void onItemClick(int position);
    }

    public interface DismissListener {
        /**
         * 当 menu 消失时回调
         */
        void onDismissed(PopupMenu2 menu);
    }

    protected PopupMenu2() {
        super(null);
    }

    //main content layout
    private View menuLayout;

    //layout that plays the dismiss animation
    private View menuAnimLayout;
    private LinearLayout menuContainer;

    private Animation animation;

    private Activity activity;

    private ItemClickListener itemClickListener;
    private DismissListener dismissListener;

    private Rect touchRect;
    private Rect extraRect;

    /**
     * Must run after the menu layout has been inflated into this view, since it only looks up
     * existing children.
     */
    private void getViews() {
       menuLayout = findViewById(R.id.menu_layout);
       menuAnimLayout = findViewById(R.id.menu_anim_layout);
        menuContainer = (LinearLayout) findViewById(R.id.menu_container);
    }


    /**
     * Returns null when the activity has no content root. Otherwise it returns the first view with
     * the menu id.
     */
    private static PopupMenu2 findMenu(Activity activity) {
        ViewGroup contentRoot = getContentRoot(activity);
        if (contentRoot == null) {
            return null;
        }

        return (PopupMenu2) contentRoot.findViewById(R.id.sd_popup_menu);
    }

    private static ViewGroup getContentRoot(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * Returns true as soon as the animation starts, although the menu leaves the hierarchy only
     * when the animation ends.
     */
    public static boolean hideIfShowing(Activity activity) {
        PopupMenu2 menu = findMenu(activity);

        if (menu != null && menu.isShowing()) {
            menu.dismiss(true, null);
            return true;
        }

        return false;
    }

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        return this.getVisibility() == VISIBLE;
    }


    /**
     * 消失，showAnimate 为 true 时先播放动画再移除
     */
    public void dismiss(boolean showAnimate, final Animation.AnimationListener listener) {
        // setAnimationListener replaces any earlier listener on the shared animation, so only the
        // most recent caller's listener is forwarded.
        if (showAnimate) {

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The menu is removed and dismissListener is called before the caller's
                    // onAnimationEnd, so callers run after removal.
                    finishDismiss();
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });

            menuAnimLayout.startAnimation(animation);
        } else {
            finishDismiss();
        }
    }

    private void finishDismiss() {
        ViewGroup contentRoot = getContentRoot(activity);
        // After removal, isShowing still returns true because visibility is unchanged, but
        // findMenu no longer finds the menu.
        contentRoot.removeView(this);

        if (dismissListener != null) {
            dismissListener.onDismissed(this);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = true;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            menuContainer.getGlobalVisibleRect(rect);

            if (!rect.contains(x, y)) {
                // If touchRect is empty, or the press lies in touchRect or extraRect, the event is
                // consumed and the menu animates out. Otherwise the event is not consumed and the
                // menu is removed at once, without animation, so the event can pass to views
                // below.
                if (touchRect.isEmpty() || touchRect.contains(x, y) || extraRect.contains(x, y)) {
                    consume = true;
                } else {
                    consume = false;
                }

                dismiss(consume, null);
            }
        }

        // Presses inside menuContainer and all other actions return true.
        return consume;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the Integer position of the item.
        final int position = (int) v.getTag();

        // onItemClick runs only after the exit animation ends, which is after removal and after
        // dismissListener has been called.
        dismiss(true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
