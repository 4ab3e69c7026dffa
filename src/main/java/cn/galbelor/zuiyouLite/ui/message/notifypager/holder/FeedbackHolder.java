/*
 * Draws the fixed feedback entry in the notification list without reading the item. It uses a
 * built-in avatar, the feedback title, an official logo icon, and a badge and subtitle taken from
 * the MsgBadgeManager count. Tapping opens FeedbackActivity on the feedback list request, then
 * clears the shared count and updates this row directly. Long press is disabled by an empty
 * override.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import cn.melsania.web.WebRequest;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;
import cn.galbelor.zuiyouLite.ui.setting.FeedbackActivity;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.BadgeTextView;
import cn.galbelor.zuiyouLite.widget.NickView;

public class FeedbackHolder extends NotifyViewHolder {

    private AvatarView avatarView;
    private NickView nameView;
    private AppCompatTextView contentView;
    private BadgeTextView badgeView;

    public FeedbackHolder(View itemView, Activity activity) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.avatar_view);
        nameView = itemView.findViewById(R.id.name);
        badgeView = itemView.findViewById(R.id.crumb);
        contentView = itemView.findViewById(R.id.content);
    }

    @Override
    public void bind(NotifyItem item) {
        avatarView.getAvatar().setImageResource(R.drawable.ic_chat_avatar_feedback);

        nameView.setNick(StringRes.getString(R.string.feedback));

        // Any count above zero switches the subtitle to the "has new" wording.
        contentView.setText(MsgBadgeManager.getInstance().getCount() > 0 ? StringRes.getString(R.string.session_title_feedback_hasnew) : StringRes.getString(R.string.session_title_feedback));

        badgeView.setBadgeCount(MsgBadgeManager.getInstance().getCount());

        itemView.setOnClickListener(this::openFeedback);

        // Because this runs on every bind, each rebind calls addIconView again on the same
        // NickView.
        nameView.addIconView(R.drawable.ic_notification_official_logo, 1);
    }

    /**
     * Left empty so feedback rows get no long-press handler from the base class.
     */
    @Override
    protected void bindLongPress(View container, View longPressView, NotifyItem item) {
    }

    private void openFeedback(View view) {
        // The request URL holds a "$$" host placeholder that ApiHelper.stripHostPlaceholder
        // processes before the screen opens.
        FeedbackActivity.start(itemView.getContext(), new WebRequest(null, ApiHelper.stripHostPlaceholder("http://$$/feedback/list")));

        // The shared count is cleared, and the badge and subtitle are reset here, so the row shows
        // the read state at once without waiting for a rebind.
        MsgBadgeManager.getInstance().clear();

        badgeView.setBadgeCount(0);

        contentView.setText(StringRes.getString(R.string.session_title_feedback));
    }
}
