/*
 * Shows an empty-state view with the ranking empty tip in place of ranking rows. bindItem ignores
 * the item's contents and only sets the text and shows the view, and follow updates have nothing
 * to change here.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment.holder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.RankingItem;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

public class RankingEmptyHolder extends BaseRankingHolder {

    @BindView(R.id.empty)
    CustomEmptyView mEmpty;

    public RankingEmptyHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(RankingItem item) {
        mEmpty.setDesc(StringRes.getString(R.string.ranking_empty_tip));
        mEmpty.showContent();
    }

    @Override
    public void updateFollowState(MemberInfoBean m) {
        // Not apply
    }
}
