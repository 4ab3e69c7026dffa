/*
 * Shows a blocking full-screen overlay with a circular percentage indicator, controlled entirely
 * through static methods that take the activity. show() adds at most one hub per content root,
 * since it returns early when a view with the hub's id is already present. findHub locates that
 * view for updatePercent, isShowing and dismiss. The progress bar stays invisible until the first
 * percentage arrives. The close button forwards taps to the listener given at creation.
 */
package cn.galbelor.zuiyouLite.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.progress.CirclePercentProgress;

public class PercentProgressHub extends FrameLayout {

    public interface CloseListener {

        void onClickClose();

    }

    private CirclePercentProgress progressBar;

    private AppCompatTextView percentText;

    private View closeButton;

    private TextView downloadingText;

    private TextView loginTipText;

    /**
     * The constructor is private, so instances come only from show().
     */
    private PercentProgressHub(Context context, CloseListener closeListener) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_sd_percent_progress_hub, this, true);

        progressBar = findViewById(R.id.percent_progress);
        percentText = findViewById(R.id.percent);
        closeButton = findViewById(R.id.close);
        downloadingText = findViewById(R.id.downloading);

        loginTipText = findViewById(R.id.login_tip);

        // With a null listener the close button gets no click handler, and taps on it are simply
        // consumed by the overlay.
        if (closeListener != null) {
            closeButton.setOnClickListener(v -> notifyClose(closeListener, v));
        }

        // INVISIBLE, not GONE, keeps the bar's space in the layout, so the layout does not shift
        // when setPercent first reveals it.
        progressBar.setVisibility(INVISIBLE);
        // Nothing in this class makes the login tip visible again.
        loginTipText.setVisibility(GONE);
    }

    private static void notifyClose(CloseListener closeListener, View view) {
        closeListener.onClickClose();
    }

    /**
     * 显示
     */
    public static void show(Activity activity, CloseListener closeListener) {
        // When a hub is already attached, the call returns early and the earlier closeListener
        // stays in effect.
        PercentProgressHub progressHub = (PercentProgressHub) findHub(activity);

        if (progressHub != null) {
            return;
        }

        progressHub = new PercentProgressHub(activity, closeListener);

        ViewGroup contentRoot = getContentRoot(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // The id is set before addView so that findHub can locate this instance later.
        progressHub.setId(R.id.sd_percent_progress);

        contentRoot.addView(progressHub);
    }

    /**
     * 查找对应的Hub
     */
    private static View findHub(Activity activity) {
        // The activity's content view must exist; otherwise the lookup on a null root throws.
        ViewGroup contentRoot = activity.findViewById(android.R.id.content);
        return contentRoot.findViewById(R.id.sd_percent_progress);
    }

    private static ViewGroup getContentRoot(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * 返回 PercentProgressHub 是否显示
     */
    public static boolean isShowing(Activity activity) {
        // Being shown here means attached. Visibility is not checked.
        return findHub(activity) != null;
    }

    /**
     * 消失
     */
    public static void dismiss(Activity activity) {
        // When the activity is null or finishing, the hub is left in place.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        PercentProgressHub progressHub = (PercentProgressHub) findHub(activity);

        if (progressHub == null) {
            return;
        }

        ViewGroup contentRoot = getContentRoot(activity);
        contentRoot.removeView(progressHub);
    }

    /**
     * 更新百分比
     */
    public static void updatePercent(Activity activity, int percent) {
        // Negative values are ignored, and values above 100 are passed on unchanged. For example,
        // 42 sets the bar to 42 and the text to "42%".
        if (percent < 0) {
            return;
        }

        PercentProgressHub progressHub = (PercentProgressHub) findHub(activity);
        if (progressHub == null) {
            return;
        }

        progressHub.setPercent(percent);
    }

    /**
     * 设置百分比
     */
    private void setPercent(int percent) {
        // The first accepted update reveals the bar that the constructor made INVISIBLE.
        if (progressBar.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
        }

        progressBar.setProgress(percent);
        percentText.setText(percent + "%");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch blocks input to the content under the hub.
        return true;
    }
}
