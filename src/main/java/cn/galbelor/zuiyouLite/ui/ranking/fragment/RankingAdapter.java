/*
 * Turns one ranking result into a flat list of rows for a RecyclerView: a header row holding the
 * top members, then one row per member or a single empty placeholder. Each row's view type is its
 * layout resource id, so creation inflates the view type directly and picks the holder class from
 * it. Follow-state changes are applied in place on the stored member objects and signalled with
 * the member as a payload. The payload bind path routes that payload to the holder's follow-state
 * update instead of a full rebind.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.holder.BaseRankingHolder;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.holder.RankingEmptyHolder;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.holder.RankingHeaderHolder;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.holder.RankingMemberHolder;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter {

    /**
     * Rebuilt wholesale by setRankingData; once data has been set, position 0 is always the
     * header.
     */
    private List<RankingItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRankingHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderPayload((BaseRankingHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRankingHolder createHolder(ViewGroup parent, int viewType) {
        // The view type doubles as the layout id, so it is passed straight to inflate; any type
        // other than header or member, which here means the empty layout, gets the empty holder.
        if (R.layout.item_ranking_header == viewType) {
            return new RankingHeaderHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(viewType, parent, false));

        } else if (R.layout.item_ranking_member == viewType) {
            return new RankingMemberHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(viewType, parent, false));

        } else {
            return new RankingEmptyHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(viewType, parent, false));
        }
    }

    public void bindHolder(BaseRankingHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    public void bindHolderPayload(BaseRankingHolder holder, int position, List payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            bindHolder(holder, position);
            return;
        }

        // Only the first payload is examined; a payload of another type leaves the row untouched
        // rather than rebinding it.
        if (payloads.get(0) instanceof MemberInfoBean) {
            holder.updateFollowState((MemberInfoBean) payloads.get(0));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        RankingItem item = items.get(position);

        if (item.type == 1) {
            viewType = R.layout.item_ranking_header;
        } else if (item.type == 2) {
            viewType = R.layout.item_ranking_member;
        } else {
            viewType = R.layout.item_ranking_empty;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setRankingData(cn.galbelor.zuiyouLite.data.ranking.RankingData rankingData, int rankingType) {
        items.clear();

        // The header is always added, even with no top members, and carries the ranking type as
        // its rank.
        items.add(new RankingItem(rankingData.topMembers, rankingType, rankingData.timestamp));

        if (!CollectionUtils.isEmpty(rankingData.members)) {
            for (MemberInfoBean item : rankingData.members) {
                items.add(new RankingItem(item));
            }

        } else {
            // With no members the list ends up as header plus placeholder, two rows; five members
            // give six rows.
            items.add(new RankingItem());
        }
        notifyDataSetChanged();
    }

    public void updateFollowStatus(long member, int status) {
        if (CollectionUtils.isEmpty(items)) return;

        for (int i = 0; i < items.size(); i++) {
            RankingItem item = items.get(i);
            if (item.type == 1) {
                // the header row shows the first three members
                if (!CollectionUtils.isEmpty(item.members)) {
                    // Only the first three header members are checked; with two top members, just
                    // indices 0 and 1.
                    for (int j = 0; j < Math.min(3, item.members.size()); j++) {
                        MemberInfoBean member1 = item.members.get(j);
                        if (member1.id == member) {
                            member1.followStatus = status;
                            notifyItemChanged(i, member1);
                        }
                    }
                }

            } else if (item.type == 2 && item.member.id == member) {
                item.member.followStatus = status;
                notifyItemChanged(i, item.member);
            }
        }
    }
}
