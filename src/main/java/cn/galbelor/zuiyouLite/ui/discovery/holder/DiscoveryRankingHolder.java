/*
 * Shows the top three avatars of the daily, weekly and monthly lists for a ranking row, and opens
 * the ranking screen for the period that was tapped. The fields are filled by ButterKnife.bind in
 * the constructor, so they can be used from bind onward.
 */
package cn.galbelor.zuiyouLite.ui.discovery.holder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.ranking.RankingIndexJson;
import cn.galbelor.zuiyouLite.ui.discovery.DiscoveryItem;
import cn.galbelor.zuiyouLite.ui.ranking.RankingActivity;
import cn.galbelor.zuiyouLite.widget.AvatarView;

public class DiscoveryRankingHolder extends DiscoveryHolder {

    /**
     * Serves both as the view type the adapter returns and as the layout it inflates.
     */
    public static int layoutRes = R.layout.item_discovery_ranking;

    @BindView(R.id.avatar_daily_3rd)
    AvatarView mAvatarDaily3rd;
    @BindView(R.id.avatar_daily_2nd)
    AvatarView mAvatarDaily2nd;
    @BindView(R.id.avatar_daily_1st)
    AvatarView mAvatarDaily1st;
    @BindView(R.id.avatar_weekly_3rd)
    AvatarView mAvatarWeekly3rd;
    @BindView(R.id.avatar_weekly_2nd)
    AvatarView mAvatarWeekly2nd;
    @BindView(R.id.avatar_weekly_1st)
    AvatarView mAvatarWeekly1st;
    @BindView(R.id.avatar_monthly_3rd)
    AvatarView mAvatarMonthly3rd;
    @BindView(R.id.avatar_monthly_2nd)
    AvatarView mAvatarMonthly2nd;
    @BindView(R.id.avatar_monthly_1st)
    AvatarView mAvatarMonthly1st;

    public DiscoveryRankingHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(DiscoveryItem item) {
        // Rows of another type are ignored, and the avatars keep whatever they showed before.
        if (item.type != DiscoveryItem.TYPE_RANKING) {
            return;
        }
        RankingIndexJson ranking = item.ranking;
        // Indexes 0, 1 and 2 of each list must exist; a list with fewer than three entries throws
        // IndexOutOfBoundsException.
        mAvatarDaily1st.setAvatarById(ranking.dailyList.get(0).avatarId);
        mAvatarDaily2nd.setAvatarById(ranking.dailyList.get(1).avatarId);
        mAvatarDaily3rd.setAvatarById(ranking.dailyList.get(2).avatarId);
        mAvatarWeekly1st.setAvatarById(ranking.weeklyList.get(0).avatarId);
        mAvatarWeekly2nd.setAvatarById(ranking.weeklyList.get(1).avatarId);
        mAvatarWeekly3rd.setAvatarById(ranking.weeklyList.get(2).avatarId);
        mAvatarMonthly1st.setAvatarById(ranking.monthlyList.get(0).avatarId);
        mAvatarMonthly2nd.setAvatarById(ranking.monthlyList.get(1).avatarId);
        mAvatarMonthly3rd.setAvatarById(ranking.monthlyList.get(2).avatarId);
    }

    @OnClick({R.id.ranking_daily, R.id.ranking_weekly, R.id.ranking_monthly})
    public void onClick(View view) {
        // Period codes 1, 2 and 3 go to daily, weekly and monthly in that order; any other id
        // starts nothing.
        switch (view.getId()) {
            case R.id.ranking_daily:
                RankingActivity.start(view.getContext(), 1);
                break;
            case R.id.ranking_weekly:
                RankingActivity.start(view.getContext(), 2);
                break;
            case R.id.ranking_monthly:
                RankingActivity.start(view.getContext(), 3);
                break;
        }
    }
}
