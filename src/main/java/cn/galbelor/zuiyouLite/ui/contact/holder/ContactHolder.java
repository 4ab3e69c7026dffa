/*
 * Shows one contact row and switches it on every bind between two states: a matched member
 * (avatar, nickname, follow button, tap to open the profile) or a plain contact with an invite
 * button. Holders are recycled, so each branch resets the views and listeners that the other
 * branch sets. The follow button calls the follow API and writes the returned status into the same
 * MemberInfoBean the adapter holds, so later binds show the new state. The invite button opens an
 * SMS composer.
 */
package cn.galbelor.zuiyouLite.ui.contact.holder;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.member.MemberApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.track.contacts.ContactsTracker;
import cn.galbelor.zuiyouLite.ui.contact.ContactItem;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.widget.AvatarView;

import rx.Observer;

public class ContactHolder extends BaseContactHolder {
    @BindView(R.id.avatar)
    AvatarView mAvatar;
    @BindView(R.id.contactName)
    AppCompatTextView mContactName;
    @BindView(R.id.nickName)
    AppCompatTextView mNickName;
    @BindView(R.id.follow)
    AppCompatTextView mFollow;
    @BindView(R.id.invite)
    AppCompatTextView mInvite;

    public ContactHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(ContactItem item) {
        mContactName.setText(item.contact.name);

        if (item.member != null) {

            mInvite.setVisibility(View.GONE);

            MemberInfoBean member = item.member;
            mAvatar.setAvatarById(member.avatarId);
            mNickName.setVisibility(View.VISIBLE);
            mNickName.setText(member.nickName);
            // The lambda captures this bind's member, so a recycled holder opens the profile of
            // the row it shows now.
            itemView.setOnClickListener(view -> openProfile(member, view));

            // The signed-in user's own row hides the follow button and skips its setup.
            if (member.id == AppStore.getAccountManager().getUserId()) {
                mFollow.setVisibility(View.GONE);
                return;
            }

            mFollow.setVisibility(View.VISIBLE);
            mFollow.setSelected(member.isFollowed());
            mFollow.setText(member.isFollowed() ? StringRes.getString(R.string.member_following) : StringRes.getString(R.string.member_follow));
            mFollow.setOnClickListener(view -> toggleFollow(member, view));

        } else {

            // Clearing the controller drops an avatar image left over from an earlier member bind.
            mAvatar.getAvatar().setController(null);
            mNickName.setVisibility(View.GONE);
            mFollow.setVisibility(View.GONE);
            mInvite.setVisibility(View.VISIBLE);
            mInvite.setOnClickListener(view -> sendInvite(item, view));

            // Removes the profile click that an earlier member bind may have set.
            itemView.setOnClickListener(null);
        }
    }

    private void openProfile(MemberInfoBean member, View view) {
        MemberProfileActivity.open(itemView.getContext(), member.id);
    }

    private void toggleFollow(MemberInfoBean member, View view) {
        // Stops here when LoginGuard.checkLoginContext returns false.
        if (!LoginGuard.checkLoginContext(itemView.getContext())) return;

        // Requests the opposite of the current state: follow when not followed, cancel otherwise.
        // onError and onCompleted do nothing, so a failed request leaves the button unchanged.
        MemberApi.followOrCancel(member.id, !member.isFollowed()).subscribe(new Observer() {
            @Override public void onNext(Object result) {
                // Assumes the emitted value is a FollowStatusJson. Any other type throws
                // ClassCastException.
                FollowStatusJson status = (FollowStatusJson) result;
                member.followStatus = status.followStatus;
                mFollow.setSelected(member.isFollowed());
                mFollow.setText(member.isFollowed() ? StringRes.getString(R.string.member_following) : StringRes.getString(R.string.member_follow));
                ContactsTracker.trackFollow(status.isFollowed());
            }

            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {

            }
        });
    }

    private void sendInvite(ContactItem item, View view) {
        try {
            // The smsto: URI opens an SMS composer addressed to the contact's phone. sms_body
            // prefills the invite text, which is formatted with the current user's id.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.contact.phone));
            intent.putExtra("sms_body", StringRes.getString(R.string.invite_friend_tip, Long.valueOf(AppStore.getAccountManager().getUserId())));
            itemView.getContext().startActivity(intent);
            ContactsTracker.trackSmsInvite();
        } catch (Exception ignore) {
            ToastUtil.showToast("Send Msg Error!");
        }
    }
}
