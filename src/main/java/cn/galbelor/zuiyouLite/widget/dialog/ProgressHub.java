/*
 * Shows a blocking full-screen indeterminate progress overlay: a spinning icon with an optional
 * message, managed through static methods keyed by activity. showHub reuses an attached hub by its
 * id and only updates its message. Otherwise it builds one, adds it to the content root, and
 * starts the spin. dismiss stops the spin before removing the view, and updateMessage changes the
 * text of whichever hub is attached. All touches are consumed while the hub is present.
 */
package cn.galbelor.zuiyouLite.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

/**
 * 进度对话框
 */

public class ProgressHub extends FrameLayout {

    private TextView m_message;
    private ImageView m_spinner;
    private RotateAnimation m_spinAnimation;

    private ProgressHub(Context context, boolean transparent){
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_sd_progress_hub, this, true);

        m_message = findViewById(R.id.textProgress);
        m_spinner = findViewById(R.id.imageProgress);
        // The tint colour is read once, at construction, and applied as a fixed colour filter on
        // the spinner image.
        m_spinner.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));//设置颜色
        if (transparent) {
            findViewById(R.id.viewProgressHub).setBackgroundResource(0);
        }

        initAnimation();
    }

    private void initAnimation(){
        // The rotation runs from 0 to 360 degrees about the image's own centre (0.5 of its width
        // and height). With linear easing, 1500 ms per turn and infinite repeats, the spin is
        // constant until clearAnimation.
        m_spinAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        m_spinAnimation.setInterpolator(new LinearInterpolator());
        m_spinAnimation.setDuration(1500);
        m_spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    /**
     * 显示一个进度对话框
     */
    public static ProgressHub show(Activity activity) {
        return showHub(activity, null, false);
    }

    /**
     * 显示一个带描述的进度对话框
     */
    public static ProgressHub show(Activity activity, String message) {
        return showHub(activity, message, false);
    }

    /**
     * 显示一个进度对话框，如果已经存在则直接返回
     */
    private static ProgressHub showHub(Activity activity, String message, boolean transparent) {
        ProgressHub progressHub = (ProgressHub) findHub(activity);

        if (progressHub != null) {
            // just set message and return
            progressHub.setMessage(message);
            return progressHub;
        }

        // The transparent flag is used only here, when a new hub is built. A reused hub keeps its
        // background.
        progressHub = new ProgressHub(activity, transparent);
        progressHub.setMessage(message);

        ViewGroup contentRoot = getContentRoot(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // The id is set before addView so that later show, updateMessage and dismiss calls find
        // this same instance.
        progressHub.setId(R.id.view_progress_hub);

        contentRoot.addView(progressHub);

        //开启动画
        progressHub.startSpin();

        return progressHub;
    }

    /**
     * 查找对应的Hub
     */
    private static View findHub(Activity activity){
        // The activity's content view must exist; a null root makes this lookup throw.
        ViewGroup contentRoot = activity.findViewById(android.R.id.content);
        return contentRoot.findViewById(R.id.view_progress_hub);
    }

    private static ViewGroup getContentRoot(Activity activity) {
        return  (ViewGroup)activity.findViewById(android.R.id.content);
    }

    /**
     * 对话框是否显示
     */
    public static boolean isShowing(Activity activity){
        return findHub(activity) != null;
    }

    /**
     * 对话框消失
     */
    public static void dismiss(Activity activity){
        // When the activity is null or finishing, the call returns without stopping the spin or
        // removing the hub.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ProgressHub progressHub = (ProgressHub) findHub(activity);
        if(progressHub == null){
            return;
        }

        // The infinite animation is cleared before the view is detached.
        progressHub.stopSpin();

        ViewGroup contentRoot = getContentRoot(activity);
        contentRoot.removeView(progressHub);
    }

    /**
     * 更新Hub 文字
     */
    public static void updateMessage(Activity activity, String message){
        ProgressHub progressHub = (ProgressHub) findHub(activity);
        if(progressHub == null){
            return;
        }

        progressHub.setMessage(message);
    }

    /**
     * 设置描述
     */
    private void setMessage(String message){
        // TextUtils.isEmpty treats both null and "" as empty. Whitespace such as " " is shown as
        // text.
        if(TextUtils.isEmpty(message)){
            m_message.setVisibility(GONE);
        } else {
            m_message.setVisibility(VISIBLE);
            m_message.setText(message);
        }

    }

    /**
     * 开始旋转动画
     */
    private void startSpin(){
        m_spinner.startAnimation(m_spinAnimation);
    }

    /**
     * 结束旋转动画
     */
    private void stopSpin(){
        m_spinner.clearAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event blocks touches to the content beneath the hub.
        return true;
    }

}
