/*
 * Shows a ProgressView as a small window at the bottom center of an activity through
 * WindowManager. show must run first; until then setProgress does nothing and handleState returns
 * early. handleState either removes the window at once for 1002, or sets done (1001) or failed
 * (1003) text and removes it two seconds later. dismiss clears both references, returning the
 * display to its unshown state.
 */
package cn.galbelor.zuiyouLite.widget.c;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

import cn.galbelor.base.util.DensityUtil;

public class WindowProgressDisplay implements ProgressDisplay {

    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private ProgressView progressView;

    WindowProgressDisplay() {
        params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.height = DensityUtil.dp(98.0F);
        params.width = DensityUtil.dp(140.0F);
        // The window takes neither focus nor touches, so the activity underneath keeps receiving
        // input.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // API levels 19 through 22 use the toast window type; all other levels use an application
        // window.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
        params.format = PixelFormat.RGBA_8888;
    }

    @Override
    public void setProgress(float progress) {
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    @Override
    public void show(Activity activity) {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        progressView = new ProgressView(activity);
        windowManager.addView(progressView, params);
    }

    @Override
    public void handleState(int action) {
        // Nothing shown or already dismissed, so the state is ignored.
        if (progressView == null && windowManager == null) return;

        // 1002: dismiss at once
        if (action == 1002) {
            dismiss();
            return;
        }

        // Codes other than 1001 and 1003 leave the label as is but still schedule removal.
        if (action == 1001) {
            progressView.showDone();
        } else if (action == 1003) {
            progressView.showFailed();
        }

        //2秒之后dismiss
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismiss();
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Nulling both fields makes later setProgress and handleState calls no-ops and lets a second
     * dismiss pass without removing anything.
     */
    private void dismiss() {
        if (windowManager != null && progressView != null) {
            windowManager.removeView(progressView);
        }
        windowManager = null;
        progressView = null;
    }

}
