/*
 * Shows members with avatar, nickname, gender icon and a follow button, and handles taps on rows
 * and buttons. The adapter owns one ArrayList of MemberInfoBean: replaceMembers clears it and
 * reuses appendMembers, which notifies the inserted range. MemberViewHolder binds each bean, opens
 * the profile on a row tap, and on a button tap calls UserFollowHelper; its callback writes the
 * new followStatus into the shared bean and redraws the whole list.
 */
package cn.galbelor.zuiyouLite.ui.user.follower;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.user.UserFollowHelper;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter {

    private List<MemberInfoBean> members;

    MemberListAdapter() {
        members = new ArrayList<>();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so no Activity reference is kept by the adapter.
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fans_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MemberViewHolder) holder).bind(members.get(position));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Replacement reuses appendMembers, so after clearing the inserted range starts at position
     * zero.
     */
    public void replaceMembers(List<MemberInfoBean> members) {
        this.members.clear();
        appendMembers(members);
    }

    public void appendMembers(List<MemberInfoBean> members) {
        int preSize = this.members.size();
        this.members.addAll(members);
        // The count is taken from the list after addAll, e.g. 20 existing and 10 new gives
        // notifyItemRangeInserted(20, 10).
        notifyItemRangeInserted(preSize, this.members.size() - preSize);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {

        private AvatarView avatarView;
        private TextView nameView;
        private TextView followButton;

        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.fans_item_avatar);
            nameView = (TextView) itemView.findViewById(R.id.fans_item_name);
            followButton = (TextView) itemView.findViewById(R.id.fans_follow_btn);
        }

        void bind(MemberInfoBean memberInfo) {
            avatarView.setAvatarById(memberInfo.avatarId);
            // The listener captures this bind's bean, so a recycled holder always opens the member
            // it currently shows.
            itemView.setOnClickListener(v -> onItemClick(memberInfo, v));

            nameView.setText(memberInfo.nickName);
            // 性别标志
            Drawable drawable;
            // Gender 0 gets no icon, 1 the male icon, and any other value the female icon.
            if (memberInfo.gender == 0)
                drawable = null;
            else
                drawable = itemView.getContext().getResources().getDrawable(memberInfo.gender == 1 ? R.mipmap.icon_male : R.mipmap.icon_female);

            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // SRC_ATOP tints the icon with the skin colour while keeping its shape.
                drawable.setColorFilter(
                        skin.support.content.res.SkinCompatResources
                                .getInstance()
                                .getColor(R.color.layer_cover_skin_model_icon),
                        PorterDuff.Mode.SRC_ATOP);
            }

            // Passing null for a genderless member also clears an icon left over from a recycled
            // row.
            nameView.setCompoundDrawables(null, null, drawable, null);

            // 关注状态
            if (AccountManager.getInstance().getMemberId() == memberInfo.id) {
                // Visibility is set on every bind because holders are recycled; the signed-in
                // user's own row gets no button.
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }

            // Status 0 shows the enabled follow style, 1 and 2 the disabled followed style, and
            // any other value hides the button.
            switch (memberInfo.followStatus) {
                case 0:
                    followButton.setTextColor(skin.support.content.res.SkinCompatResources
                            .getInstance()
                            .getColor(R.color.CO_T1));
                    followButton.setBackgroundResource(R.drawable.bg_common_enable);
                    followButton.setText(StringRes.getString3(R.string.pay_attention));
                    break;
                case 1:
                case 2:
                    followButton.setTextColor(skin.support.content.res.SkinCompatResources
                            .getInstance()
                            .getColor(R.color.CO_T3));
                    followButton.setBackgroundResource(R.drawable.bg_common_disable);
                    followButton.setText(StringRes.getString3(R.string.has_followed));
                    break;
                default:
                    followButton.setVisibility(View.GONE);
            }
            // If the context yields no Activity, no follow listener is set in this bind.
            Activity activity = ActivityUtil.getActivity(itemView.getContext());
            if (activity == null) {
                return;
            }
            followButton.setOnClickListener(v -> onFollowClick(memberInfo, activity, v));
        }

        private void onItemClick(MemberInfoBean memberInfo, View view) {
            MemberProfileActivity.open(itemView.getContext(), memberInfo.id);
        }

        /**
         * A nonzero status calls followUser and zero calls followUserWithRef with a null fourth
         * argument; both pass the follow_list tag and the member id, and their callbacks store the
         * returned status.
         */
        private void onFollowClick(MemberInfoBean memberInfo, Activity activity, View view) {
            if (memberInfo.followStatus != 0) {
                UserFollowHelper.followUser(
                        (FragmentActivity) activity,
                        "follow_list",
                        memberInfo.id,
                        followStatus -> onUnfollowed(memberInfo, followStatus)
                );
            } else {
                UserFollowHelper.followUserWithRef(
                        (FragmentActivity) activity,
                        "follow_list",
                        memberInfo.id,
                        null,
                        followStatus -> onFollowed(memberInfo, followStatus)
                );
            }
        }

        private void onUnfollowed(MemberInfoBean memberInfo, int followStatus) {
            memberInfo.followStatus = followStatus;
            // notifyDataSetChanged rebinds every row, so the button restyles from the updated
            // bean.
            MemberListAdapter.this.notifyDataSetChanged();
        }

        private void onFollowed(MemberInfoBean memberInfo, int followStatus) {
            memberInfo.followStatus = followStatus;
            MemberListAdapter.this.notifyDataSetChanged();
        }
    }
}
