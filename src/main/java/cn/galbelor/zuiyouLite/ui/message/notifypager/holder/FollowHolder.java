/*
 * Renders a "started following you" notification with a follow button. bind sets the avatars,
 * button, text, row click and long press in that order. The button state comes from notify.newer
 * parsed as a MemberInfoBean with a followStatus. After a follow call succeeds, the new status is
 * written back into notify.newer as JSON, the button is rebound, and the changed Notify goes to
 * MemberNotifyHandler.dispatchMemberPush. Tapping the row opens the profile of the first entry in
 * notify.members.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.push.data.Notify;
import cn.galbelor.zuiyouLite.push.d.MemberNotifyHandler;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;
import cn.galbelor.zuiyouLite.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.galbelor.zuiyouLite.ui.user.UserFollowHelper;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.util.TimeUtil;
import com.solvevio.json.JsonHelper;
import skin.support.content.res.SkinCompatResources;

import java.util.List;

public class FollowHolder extends NotifyViewHolder {

    /**
     * Cast to FragmentActivity when following, so the holder must be built with a
     * FragmentActivity.
     */
    private Activity activity;
    private LikeHolderAvaterView avatarsView;
    private AppCompatTextView likeDesc;
    private AppCompatTextView timeView;
    private AppCompatTextView attendButton;

    public FollowHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        avatarsView = (LikeHolderAvaterView) itemView.findViewById(R.id.avatars_view);
        likeDesc = (AppCompatTextView) itemView.findViewById(R.id.like_des);
        timeView = (AppCompatTextView) itemView.findViewById(R.id.time);
        attendButton = (AppCompatTextView) itemView.findViewById(R.id.attend_btn);
    }

    @Override
    public void bind(NotifyItem item) {
        Notify notify = item.getNotification();
        if (notify != null) {
            avatarsView.setJsonOneData(notify.members);
            bindFollowButton(notify);
            bindText(notify);
            bindClick(itemView, notify);
            bindLongPress(itemView, likeDesc, item);
        }
    }

    private void bindText(Notify notify) {
        if (notify == null) {
            return;
        }

        if (notify != null && notify.members != null && notify.members.length() > 0) {
            List<MemberInfoBean> infoBeanList = JsonHelper.fromJsonList(notify.members.toString(),
                    MemberInfoBean.class);
            if (infoBeanList != null && !infoBeanList.isEmpty()) {
                MemberInfoBean member1 = infoBeanList.get(0);

                // The text is set only when the first member has a nickname. Its characters, from
                // 0 to the nickname length, are then bolded.
                if (member1 != null && !TextUtils.isEmpty(member1.nickName)) {
                    int nick1Length = member1.nickName.length();

                    SpannableString string = new SpannableString(StringRes.getString(R.string.started_follwing_you, member1.nickName));
                    int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                    string.setSpan(boldSpan, 0, nick1Length, flag);
                    likeDesc.setText(string);
                }
            }

        }

        // Seconds times 1000 gives milliseconds, and a time of 0 shows as empty.
        timeView.setText(notify.time == 0 ? "" : TimeUtil.formatTime(notify.time * 1000));
    }

    private void bindFollowButton(final Notify notify) {
        if (notify == null) {
            return;
        }

        // If newer does not parse, the button keeps its previous look and listener.
        MemberInfoBean memberInfoBean = JsonHelper.fromJson(notify.newer, MemberInfoBean.class);
        if (memberInfoBean != null) {
            // Statuses 1 and 2 share the disabled "followed" look. Any value other than 0, 1 or 2
            // hides the button.
            switch (memberInfoBean.followStatus) {
                case 0://未关注
                    attendButton.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CO_T1));
                    attendButton.setBackgroundResource(R.drawable.bg_common_enable);
                    attendButton.setText(StringRes.getString(R.string.pay_attention));
                    break;
                case 1://已关注
                    attendButton.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CO_T3));
                    attendButton.setBackgroundResource(R.drawable.bg_common_disable);
                    attendButton.setText(StringRes.getString(R.string.has_followed));
                    break;
                case 2:
                    attendButton.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CO_T3));
                    attendButton.setBackgroundResource(R.drawable.bg_common_disable);
                    attendButton.setText(StringRes.getString(R.string.has_followed));
                    break;
                default:
                    attendButton.setVisibility(View.GONE);
                    break;
            }

            attendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // newer is parsed again on each click rather than reusing the bind-time bean.
                    // This way a click reads the status that an earlier success callback wrote
                    // back.
                    final MemberInfoBean memberInfoBean = JsonHelper.fromJson(notify.newer,
                            MemberInfoBean.class);
                    // A non-zero status calls followUser. Status 0 calls followUserWithRef with a
                    // null ref. Both use the "message_tab" source and the member id.
                    if (memberInfoBean.followStatus != 0) {
                        UserFollowHelper.followUser((FragmentActivity) activity,
                                "message_tab", memberInfoBean.id, new UserFollowHelper
                                        .FollowCallback() {
                                    @Override
                                    public void onSuccess(int result) {
                                        // The callback's result becomes the new followStatus and
                                        // is stored back into notify.newer. bindFollowButton then
                                        // restyles the button and attaches a fresh listener, and
                                        // publishUpdate passes the changed notification on.
                                        memberInfoBean.followStatus = result;
                                        notify.newer = JsonHelper.toJsonObject(memberInfoBean);
                                        bindFollowButton(notify);
                                        publishUpdate(notify);
                                    }
                                });
                    } else {
                        UserFollowHelper.followUserWithRef((FragmentActivity) activity,
                                "message_tab", memberInfoBean.id, null, new UserFollowHelper
                                        .FollowCallback() {
                                    @Override
                                    public void onSuccess(int result) {
                                        // Same write-back, rebind and publish sequence as the
                                        // other branch.
                                        memberInfoBean.followStatus = result;
                                        notify.newer = JsonHelper.toJsonObject(memberInfoBean);
                                        bindFollowButton(notify);
                                        publishUpdate(notify);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Hands the changed Notify to MemberNotifyHandler.dispatchMemberPush.
     */
    private void publishUpdate(Notify notify) {
        MemberNotifyHandler.dispatchMemberPush(notify);
    }

    private void bindClick(View container, final Notify notify) {
        if (notify == null || container == null) {
            return;
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members are parsed at click time. With a null or empty list, or a null first
                // entry, the click does nothing.
                if (notify != null && notify.members != null && notify.members.length() > 0) {
                    List<MemberInfoBean> infoBeanList = JsonHelper.fromJsonList(notify.members.toString(),
                            MemberInfoBean.class);
                    if (infoBeanList != null && !infoBeanList.isEmpty()) {
                        MemberInfoBean memberInfoBean = infoBeanList.get(0);
                        if (memberInfoBean != null)
                            MemberProfileActivity.open(activity, memberInfoBean.id);
                    }
                }
            }
        });
    }
}
