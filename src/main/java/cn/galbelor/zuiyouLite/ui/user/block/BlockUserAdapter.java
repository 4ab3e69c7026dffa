/*
 * Shows a list of blocked members as rows with avatar, nickname and a gender icon, kept in an
 * internal list that the screen fills through setMembers and trims through removeMemberById.
 * Tapping a row opens that member's profile, while tapping the row's separate click view passes
 * the member id to the registered OnUnblockListener. The adapter does not drop the row on that
 * tap; the row stays until removeMemberById is called, and that method's returned count shows
 * whether any rows are left.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.widget.AvatarView;

import java.util.LinkedList;
import java.util.List;

public class BlockUserAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private OnUnblockListener listener;
    /**
     * Rows in display order; adapter positions index straight into this list.
     */
    private List<MemberInfoBean> members;

    BlockUserAdapter(Activity activity) {
        this.activity = activity;
        this.members = new LinkedList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlockUserViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_block_user_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Kept final so the click listener below can use it; each bind installs a new listener, so
        // a recycled holder never opens the previous member's profile.
        final MemberInfoBean member = members.get(position);
        ((BlockUserViewHolder) holder).bind(member);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberProfileActivity.open(activity, member.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * A null or empty data list returns early, so it neither clears old rows nor notifies, even
     * when cleanOld is true; otherwise the data is appended, after clearing when cleanOld is set,
     * and the whole list is redrawn.
     */
    void setMembers(List<MemberInfoBean> data, boolean cleanOld) {
        if (null == data || data.isEmpty()) {
            return;
        }

        if (null == members) {
            members = new LinkedList<>();
        }
        if (cleanOld) {
            members.clear();
        }

        members.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first member with a matching id and animates that single removal, then
     * returns how many members remain; for example, with three members and a match at index 1 it
     * notifies removal of position 1 and returns 2, and with no match it returns 3 unchanged. A
     * null or empty list returns 0.
     */
    int removeMemberById(long id) {
        if (null == members || members.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).id == id) {
                members.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }

        return members.size();
    }

    void setListener(OnUnblockListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the id of the member whose unblock control was tapped.
     */
    interface OnUnblockListener {
        void onUnblock(long memberId);
    }

    /**
     * An inner, non-static holder, so bind reads the adapter's activity and its current listener.
     */
    private class BlockUserViewHolder extends RecyclerView.ViewHolder {

        private AvatarView avatarView;
        private TextView nameView;
        private View clickView;

        BlockUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.block_user_item_avatar);
            nameView = (TextView) itemView.findViewById(R.id.block_user_item_name);
            clickView = itemView.findViewById(R.id.block_user_item_click);
        }

        void bind(final MemberInfoBean member) {
            avatarView.setAvatarById(member.avatarId);
            nameView.setText(member.nickName);

            Drawable sexDrawable = null;
            // Gender 0 shows no icon, 1 shows the male icon, and any other value, such as 2 or -1,
            // shows the female icon.
            if (member.gender == 0) {
                sexDrawable = null;
            } else if (member.gender == 1) {
                sexDrawable = activity.getResources().getDrawable(R.mipmap.icon_male);
            } else {
                sexDrawable = activity.getResources().getDrawable(R.mipmap.icon_female);
            }
            if (null != sexDrawable) {
                // Drawables passed to setCompoundDrawables need explicit bounds to be drawn, so
                // the drawable's minimum size is used.
                sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
            }
            nameView.setCompoundDrawables(null, null, sexDrawable, null);

            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time, so setListener may be called after
                    // rows are bound; with no listener the tap does nothing.
                    if (null != listener) {
                        listener.onUnblock(member.id);
                    }
                }
            });
        }
    }

}
