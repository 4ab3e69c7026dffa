/*
 * Lists plain member rows for a RecyclerView, each wrapped as a member-type RankingItem and shown
 * through LastRankingMemberHolder. It has a single view type, always inflating the member layout
 * whatever viewType arrives. Follow-state changes mutate the stored member and notify that
 * position with the member as payload. The payload bind path turns that payload into a
 * follow-state update.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.holder.LastRankingMemberHolder;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingMemberAdapter extends RecyclerView.Adapter {

    private List<RankingItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMember((LastRankingMemberHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindMemberPayload((LastRankingMemberHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    public LastRankingMemberHolder createMemberHolder(ViewGroup parent, int viewType) {
        return new LastRankingMemberHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_ranking_member, parent, false));
    }

    public void bindMember(LastRankingMemberHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    /**
     * Empty payloads mean a full bind; otherwise only a member payload in first place has an
     * effect.
     */
    public void bindMemberPayload(LastRankingMemberHolder holder, int position, List payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            bindMember(holder, position);
            return;
        }

        if (payloads.get(0) instanceof MemberInfoBean) {
            holder.updateFollowState((MemberInfoBean) payloads.get(0));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setMembers(List<MemberInfoBean> members) {
        items.clear();

        // Every entry becomes a member row, so type is 2 for all items built here and no header or
        // placeholder appears.
        for (MemberInfoBean member : members) {
            items.add(new RankingItem(member));
        }
        notifyDataSetChanged();
    }

    public void updateFollowStatus(long member, int status) {
        if (CollectionUtils.isEmpty(items)) return;

        for (int i = 0; i < items.size(); i++) {
            RankingItem item = items.get(i);
            // Each matching row is updated, so a member listed twice is changed and notified at
            // both positions.
            if (item.type == 2 && item.member.id == member) {
                item.member.followStatus = status;
                notifyItemChanged(i, item.member);
            }
        }
    }
}
