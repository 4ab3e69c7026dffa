/*
 * Keeps one transparent AlertDialog per instance and reuses it to show any view full-width at the
 * bottom of the screen; DialogPresenter is the only public way to create one. showView does
 * nothing unless the view's context is an Activity that is not finishing and, on API 17 and up,
 * not destroyed. It closes the dialog if already showing, then shows it again with the new
 * content.
 */
package cn.galbelor.zuiyouLite.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogHelper {
    private AlertDialog dialog;
    private DialogHelper(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        assert window != null;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showView(View content) {
        if (content.getContext() == null || !(content.getContext() instanceof Activity)||((Activity) content.getContext()).isFinishing()){
            return;
        }

        // isDestroyed exists only from API 17, so the check is gated on the SDK version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1  && ((Activity) content.getContext()).isDestroyed()){
            return;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.show();
        // setContentView runs after show so the view replaces the layout AlertDialog installs when
        // it is first shown.
        dialog.setContentView(content);

        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Clearing decor padding, together with MATCH_PARENT on both axes, lets the content fill
        // the whole window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);

    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    public static class DialogPresenter {
        private DialogHelper helper;
        public DialogPresenter(Context context) {
            helper = new DialogHelper(context);
        }

        public void show(View view) {
            helper.showView(view);
        }

        public void dismiss() {
            helper.dismissDialog();
        }
    }
}
