/*
 * Shows one member row of the ranking list and handles its taps. bindItem fills the views only for
 * items of type 2, chooses between a numeric rank and a medal background, and sets three click
 * listeners that capture the current member. A row tap opens the profile, the follow button
 * requests the opposite follow state, and the spark icon opens the share helper. A follow result
 * is posted as a PageEvent on the default EventBus and reported to leaderboard analytics, and
 * updateFollowState redraws just the follow button.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.analytics.leaderboard.LeaderboardReport;
import cn.galbelor.zuiyouLite.api.member.MemberApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.RankingItem;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.util.ShareHelper;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.NickView;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class RankingMemberHolder extends BaseRankingHolder {
    @BindView(R.id.index)
    AppCompatTextView mIndex;
    @BindView(R.id.avatar)
    AvatarView mAvatar;
    @BindView(R.id.name)
    NickView mName;
    @BindView(R.id.post_count)
    AppCompatTextView mPostCount;
    @BindView(R.id.follow)
    AppCompatTextView mFollow;
    @BindView(R.id.spark)
    AppCompatImageView mSpark;

    public RankingMemberHolder(View itemView) {
        super(itemView);

        // Fills the @BindView fields through RankingMemberHolder_ViewBinding; they are null before
        // this call.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(final RankingItem item) {
        // Items of any other type are ignored, and the views keep whatever they showed before.
        if (item.type != 2) {
            return;
        }
        final MemberInfoBean member = item.member;
        mAvatar.setAvatarById(member.avatarId);
        mName.setNick(member);
        mPostCount.setText(StringRes.formatString(R.string.ranking_posts_count, member.postRecs));
        // The follow button is hidden on the row of the logged-in account itself; otherwise both
        // its selected state and its label follow isFollowed.
        if (member.id != AppStore.getAccountManager().getUserId()) {
            mFollow.setVisibility(View.VISIBLE);
            mFollow.setSelected(member.isFollowed());
            mFollow.setText(member.isFollowed() ? StringRes.getString(R.string.member_following) : StringRes.getString(R.string.member_follow));
        } else {
            mFollow.setVisibility(View.GONE);
        }

        // Ranks above 3 show the number with no background, e.g. rank 7 shows "7". Ranks 1 to 3
        // show no text and a medal drawable instead, e.g. rank 2 uses ic_ranking_list_index2. A
        // rank of 0 or below clears the text but matches no case, so the background already on the
        // view stays.
        if (member.rank > 3L) {
            mIndex.setText(String.valueOf(member.rank));
            mIndex.setBackground(null);
        } else {
            mIndex.setText(null);
            switch ((int) member.rank) {
                case 1:
                    mIndex.setBackgroundResource(R.drawable.ic_ranking_list_index1);
                    break;
                case 2:
                    mIndex.setBackgroundResource(R.drawable.ic_ranking_list_index2);
                    break;
                case 3:
                    mIndex.setBackgroundResource(R.drawable.ic_ranking_list_index3);
                    break;
            }
        }

        // Listeners are set on every bind so that a recycled holder acts on the member it now
        // shows rather than on an earlier one.
        itemView.setOnClickListener(view -> openProfile(member, view));
        mFollow.setOnClickListener(view -> toggleFollow(member, view));
        mSpark.setOnClickListener(RankingMemberHolder::showSparkMenu);
    }

    private void openProfile(MemberInfoBean member, View view) {
        MemberProfileActivity.open(itemView.getContext(), member.id);
        LeaderboardReport.reportClick("profile");
    }

    /**
     * Does nothing unless the login check passes. The request asks for the inverse of the current
     * state, so a followed member gets unfollowed; neither the button nor the member bean is
     * changed here.
     */
    private void toggleFollow(MemberInfoBean member, View view) {
        if (LoginGuard.checkLoginContext(itemView.getContext())) {
            MemberApi.followOrCancel(member.id, !member.isFollowed()).subscribe(new Observer<FollowStatusJson>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(FollowStatusJson followStatusJson) {
                    handleFollowStatus(followStatusJson);
                }

                public void handleFollowStatus(FollowStatusJson followStatusJson) {
                    // After the member id and new status are posted, a status of 1 is reported as
                    // follow and any other value as unfollow.
                    EventBus.getDefault().post(new PageEvent(member.id, followStatusJson.followStatus));
                    // 上报行为
                    if (followStatusJson.followStatus == 1) {
                        LeaderboardReport.reportClick("follow");
                    } else {
                        LeaderboardReport.reportClick("unfollow");
                    }
                }
            });
        }
    }

    private static void showSparkMenu(View view) {
        ShareHelper.show(view.getContext(), view, 2);
    }

    /**
     * Repeats the follow-button logic of bindItem, so the button can be refreshed without
     * rebinding the whole row.
     */
    @Override
    public void updateFollowState(MemberInfoBean member) {
        if (member.id != AppStore.getAccountManager().getUserId()) {
            mFollow.setVisibility(View.VISIBLE);
            mFollow.setSelected(member.isFollowed());
            mFollow.setText(member.isFollowed() ? StringRes.getString(R.string.member_following) : StringRes.getString(R.string.member_follow));
        } else {
            mFollow.setVisibility(View.GONE);
        }
    }
}
