/*
 * Shows an in-window alert overlay: a full-screen FrameLayout inflated from view_alert_dlg and
 * added straight into the activity's android.R.id.content view instead of a separate dialog
 * window. The fixed id view_alert_dlg lets the static helpers find the overlay again.
 * showWithOptions first detaches any overlay already found there, then builds and attaches a new
 * one. Visibility doubles as the attached state: attach adds only from GONE, and detach removes
 * only from VISIBLE. The callback gets true only for the confirm button; cancel, an outside tap
 * and dismissCurrent all report false.
 */
package cn.galbelor.zuiyouLite.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

public class AlertView extends FrameLayout implements View.OnClickListener {
    private ViewGroup parent;
    private View frame;
    private TextView titleView, messageView;
    private View dividerView;

    private AlertView.Callback callback;
    private boolean cancelable = true;

    public AlertView(Context context) {
        super(context);
    }

    public AlertView(String title, String message, Activity activity, AlertView.Callback callback, boolean cancelable, boolean comfirmButtonOnly) {
        super(activity);

        LayoutInflater.from(activity).inflate(R.layout.view_alert_dlg, this);
        setId(R.id.view_alert_dlg);
        // Starting GONE is what lets attach's GONE check pass and add the view; isShowing stays
        // false until then.
        setVisibility(View.GONE);
        setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The content root is captured once here, and attach and detach add to and remove from
        // this same parent.
        parent = getContentRoot(activity);

        frame = findViewById(R.id.alertDlgFrame);
        titleView = ((TextView) findViewById(R.id.title));
        dividerView = findViewById(R.id.dividerLine);
        messageView = ((TextView) findViewById(R.id.textMessage));
        TextView buttonConfirm = ((TextView) findViewById(R.id.bnConfirm));
        // In confirm-only mode the cancel button is hidden, but it still receives the click
        // listener below.
        if (comfirmButtonOnly) {
            messageView.setTextIsSelectable(true);
            findViewById(R.id.viewButtonDivider).setVisibility(View.GONE);
            findViewById(R.id.bnCancel).setVisibility(View.GONE);
            buttonConfirm.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.color_back));//窗口按钮字体颜色
        }
        buttonConfirm.setOnClickListener(this);
        findViewById(R.id.bnCancel).setOnClickListener(this);

        this.cancelable = cancelable;
        this.callback = callback;

        messageView.setText(message);
        titleView.setText(title);
        // Only a null title hides the title and its divider; an empty string keeps both visible.
        if (title == null) {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    public static AlertView show(String title, String message, Activity activity, AlertView.Callback callback){
        return showCancelable(title, message, activity, callback, true);
    }

    public static AlertView showCancelable(String title, String message,
                                           Activity activity, AlertView.Callback callback, boolean canelable) {
        return showWithOptions(title, message, activity, callback, canelable, false);
    }

    public static AlertView showWithOptions(String title, String message, Activity activity, AlertView.Callback callback, boolean canelable, boolean okButtonOnly) {
        AlertView dlg = findCurrent(activity);
        if (dlg != null) {
            dlg.detach();
        }
        dlg = new AlertView(title, message, activity, callback, canelable, okButtonOnly);
        dlg.attach();
        return dlg;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours the inner alertDlgRoot view instead of this full-screen FrameLayout.
        findViewById(R.id.alertDlgRoot).setBackgroundColor(color);
    }
    public void setConfirmTip(String confirmTip){
        ((TextView) findViewById(R.id.bnConfirm)).setText(confirmTip);
    }
    public void setCancelTip(String cancelTip){
        ((TextView) findViewById(R.id.bnCancel)).setText(cancelTip);
    }

    /**
     * 说明：关掉AlertDialog窗口
     */
    public static boolean dismissCurrent(Activity activity) {
        AlertView dlg = findCurrent(activity);
        // Returns true whenever a visible overlay exists, even when it is not cancelable and so
        // stays on screen with no callback.
        if (dlg != null && dlg.isShowing()) {
            if (dlg.cancelable) {
                dlg.detach();
                if (dlg.callback != null) {
                    dlg.callback.onResult(false);//表明点击了取消按钮
                }
            }
            return true;
        }
        return false;
    }

    private static AlertView findCurrent(Activity activity) {
        View contentRoot = getContentRoot(activity);
        if (contentRoot == null){
            return null;
        }
        // Returns null when no view with this id is under the content root.
        return (AlertView) contentRoot.findViewById(R.id.view_alert_dlg);
    }

    private static ViewGroup getContentRoot(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void attach() {
        if (View.GONE == getVisibility()) {
            setVisibility(View.VISIBLE);
            parent.addView(this);
        }
    }

    public void detach() {
        if (getVisibility() == VISIBLE) {//View.VISIBLE
            setVisibility(View.GONE);//View.GONE
            parent.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dismisses only on a press that lands outside the visible bounds of the dialog frame, and
        // only when cancelable.
        if (cancelable && event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();
            frame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                detach();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
        // Returning true consumes every touch, inside or outside the frame, so views beneath the
        // overlay receive none.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Detaching before the callback removes the view from the content root, so a callback that
        // opens another AlertView will not find and detach this one.
        detach();
        if (callback != null) {
            callback.onResult(v.getId() == R.id.bnConfirm);
        }
    }

    public interface Callback {
        void onResult(boolean isConfirmClicked);
    }
}
