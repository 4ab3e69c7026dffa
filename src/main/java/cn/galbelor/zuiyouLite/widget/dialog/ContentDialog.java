/*
 * Wraps an AlertDialog whose window background is transparent and whose view is inflated from
 * layout_dialog_content_view. The constructor and setters are private, so Builder is the only way
 * to create one and fill in its title, message and buttons. Each button listener dismisses the
 * dialog first and then calls the caller's listener if one was given. show re-shows the dialog if
 * it is already visible.
 */
package cn.galbelor.zuiyouLite.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

public class ContentDialog {
    private AlertDialog dialog;
    private View contentView;
    @SuppressLint("InflateParams")
    private ContentDialog(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_content_view, null);
        dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        assert window != null;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The view is set before any show, so it is in place when the dialog first displays.
        dialog.setView(contentView);
    }

    private void setCancelText(String cancelText) {
        TextView textView = (TextView) contentView.findViewById(R.id.dialog_cancel);
        textView.setText(cancelText);
    }

    private void setConfirmText(String confirmText) {
        TextView textView = (TextView) contentView.findViewById(R.id.dialog_confirm);
        textView.setText(confirmText);
    }

    private void setCancelListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
    }

    private void setConfirmListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.dialog_confirm).setOnClickListener(listener);
    }

    private void setTitle(String title) {
        TextView titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        titleView.setText(title);
    }

    private void setMessage(String content) {
        TextView textView = (TextView) contentView.findViewById(R.id.dialog_msg);
        textView.setText(content);
    }

    public void show() {
        // Dismissing first makes a repeated show restart the dialog rather than be ignored.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * The flag controls only outside-touch cancelling; the key listener is installed whether
     * cancelable is true or false, so after this call Back never closes the dialog.
     */
    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
            //屏蔽手机的Back 键，让用户无法取消该 dialog
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every Back key event, both down and up.
                    if (keyCode == KeyEvent.KEYCODE_BACK ) {
                        //表示按返回键时的操作
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private ContentDialog dialog;

        public Builder(Context context) {
            dialog = new ContentDialog(context);
        }

        /**
         * Shortcut that sets the title and message in one step.
         */
        public Builder(Context context, String title, String content) {
            this(context);
            setTitle(title);
            setMessage(content);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String content) {
            dialog.setMessage(content);
            return this;
        }

        /**
         * A null listener is allowed; the dialog is still dismissed on click.
         */
        public Builder setCancelButton(String text, View.OnClickListener onClickListener) {
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (onClickListener == null) {
                        return;
                    }
                    onClickListener.onClick(view);
                }
            });
            dialog.setCancelText(text);
            return this;
        }

        public Builder setConfirmButton(String text, View.OnClickListener onClickListener) {
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (onClickListener == null) {
                        return;
                    }
                    onClickListener.onClick(view);
                }
            });
            dialog.setConfirmText(text);
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            dialog.setCancelable(isCancelable);
            return this;
        }

        public void show() {
            dialog.show();
        }

        /**
         * Gives access to the built dialog so the caller can dismiss it later.
         */
        public ContentDialog getDialog() {
            return dialog;
        }
    }


}
