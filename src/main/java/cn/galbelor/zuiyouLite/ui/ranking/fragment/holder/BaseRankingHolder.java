/*
 * Abstract base for ranking list view holders, so an adapter can bind any RankingItem through
 * bindItem and refresh only the follow button through updateFollowState without knowing the
 * concrete row type.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.RankingItem;

public abstract class BaseRankingHolder extends RecyclerView.ViewHolder {

    BaseRankingHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(RankingItem item);

    public abstract void updateFollowState(MemberInfoBean member);

}
