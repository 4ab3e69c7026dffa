/*
 * show builds a fresh popup for each long press, adds only the actions that fit the message and
 * routes each choice to the callback. The menu itself only copies the text or opens the report
 * menu; deleting is left entirely to the callback. onDismiss fires whenever the popup closes.
 */
package cn.galbelor.zuiyouLite.ui.message.manager;

import android.app.Activity;
import android.view.View;

import cn.galbelor.base.util.ClipboardUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.ui.user.UserFollowHelper;
import cn.galbelor.zuiyouLite.widget.ActionPopupWindow;

/**
 * Long-press menu of a chat message: copy (text messages), report (the other side's messages)
 * and delete. The callback hears which was chosen, and the dismissal.
 */
public class MessageMenu {

    public interface Callback {
        void onCopy();

        void onReport();

        void onDelete();

        void onDismiss();
    }

    private final Activity activity;
    private final Callback callback;

    public MessageMenu(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show(final XSession session, final ChatMessage message, View anchor) {
        ActionPopupWindow.Builder builder = new ActionPopupWindow.Builder(activity);
        // msgType 1 holds the plain text as its content.
        if (message.msgType == 1) {
            builder.addAction(0, activity.getString(android.R.string.copy), v -> {
                ClipboardUtil.copyText(message.content);
                callback.onCopy();
            });
        }
        // Report is offered only when the sender is not the logged-in member, so a user's own
        // messages can't be reported.
        if (message.senderId != AppStore.getAccountManager().getMemberId()) {
            builder.addAction(0, activity.getString(R.string.comment_operation_report), v -> {
                // The report targets the session's x_sid, falling back to the sender id when no
                // session is given.
                UserFollowHelper.showChatReportMenu(activity, session != null ? session.x_sid : message.senderId);
                callback.onReport();
            });
        }
        // Delete is always offered, as the last entry; the removal itself is up to the callback.
        builder.addAction(0, activity.getString(R.string.delete), v -> callback.onDelete());
        ActionPopupWindow popup = builder.build();
        popup.setOnDismissListener(callback::onDismiss);
        popup.showAt(anchor);
    }
}
