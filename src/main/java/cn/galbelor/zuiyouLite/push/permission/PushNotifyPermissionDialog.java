/*
 * A plain Dialog whose content is inflated from dialog_push_notify_permission, with ButterKnife
 * binding views onto the package-private fields. The setters change the title, the description and
 * the btn_ok text. clickClose and clickConfirmed call the listener and then dismiss, and the
 * dismiss listener set in the constructor reports onDialogDismissed last.
 */
package cn.galbelor.zuiyouLite.push.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.R;

/**
 * Asks the user to turn on notifications. Confirm reports onConfirm and openNotificationSettings,
 * the close button onCancel; every dismissal reports onDialogDismissed. A listener overrides the
 * calls it needs.
 */
public class PushNotifyPermissionDialog extends Dialog {

    public interface PermissionListener {
        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void openNotificationSettings() {
        }

        default void onDialogDismissed() {
        }
    }

    ImageView close;
    TextView titleTv;
    TextView descTv;

    private final PermissionListener listener;

    public PushNotifyPermissionDialog(Context context, PermissionListener listener) {
        super(context);
        this.listener = listener;
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_push_notify_permission, null);
        setContentView(content);
        ButterKnife.bind(this, content);
        // Runs on every dismissal, including back press, and after the listener calls made by the
        // two click methods.
        setOnDismissListener(dialog -> listener.onDialogDismissed());
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes the standard Dialog title to the layout's TextView, so the window title is never
        // set.
        titleTv.setText(title);
    }

    public void setDescText(String desc) {
        descTv.setText(desc);
    }

    /**
     * The confirm button is the layout's btn_ok, which has no field.
     */
    public void setButtonText(String text) {
        ((TextView) findViewById(R.id.btn_ok)).setText(text);
    }

    void clickClose() {
        listener.onCancel();
        dismiss();
    }

    void clickConfirmed() {
        // Calls run in this order: onConfirm, then openNotificationSettings, then dismiss.
        listener.onConfirm();
        listener.openNotificationSettings();
        dismiss();
    }
}
