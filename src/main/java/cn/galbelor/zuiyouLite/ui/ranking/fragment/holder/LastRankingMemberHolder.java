/*
 * Shows one member row of a ranking list: avatar, nickname, post count, a rank badge and a follow
 * button that is hidden on the signed-in user's own row. bindItem fills the views and attaches
 * click handlers. These open the member's profile, share through the spark icon, or send a follow
 * or unfollow request. The request's result is posted as a PageEvent on EventBus and is not
 * applied here, so the follow button only changes when updateFollowState is called with the
 * member's new state.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.member.MemberApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.RankingItem;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.util.ShareHelper;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.NickView;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class LastRankingMemberHolder extends BaseRankingHolder {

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

    public LastRankingMemberHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(RankingItem item) {
        // Only items of type 2 carry a member for this row. Any other item returns before touching
        // the views, so they keep whatever the previous bind showed.
        if (item.type != 2) {
            return;
        }

        MemberInfoBean m = item.member;

        mAvatar.setAvatarById(m.avatarId);
        mName.setNick(m);
        mPostCount.setText(StringRes.getString(R.string.ranking_posts_count, m.postRecs));

        // The row for the signed-in account, matched by id, gets no follow button.
        if (m.id != AppStore.getAccountManager().getUserId()) {
            mFollow.setVisibility(View.VISIBLE);
            mFollow.setSelected(m.isFollowed());
            mFollow.setText(m.isFollowed() ? StringRes.getString(R.string.member_following) : StringRes.getString(R.string.member_follow));
        } else {
            mFollow.setVisibility(View.GONE);
        }

        // Ranks above 3 show the number as text with no background, so rank 7 shows "7". Ranks 1
        // to 3 clear the text and show a badge drawable instead. A rank of 0 or below matches no
        // case, so its text is cleared and the background is left as it was.
        if (m.rank > 3) {
            mIndex.setText(String.valueOf(m.rank));
            // Clearing the background matters when a recycled row last showed a top-three badge.
            mIndex.setBackground(null);
        } else {
            mIndex.setText(null);
            switch ((int) m.rank) {
                case 1:
                    mIndex.setBackgroundResource(R.drawable.ic_discovery_leaderboard_no1);
                    break;
                case 2:
                    mIndex.setBackgroundResource(R.drawable.ic_discovery_leaderboard_no2);
                    break;
                case 3:
                    mIndex.setBackgroundResource(R.drawable.ic_discovery_leaderboard_no3);
                    break;

            }
        }

        // Handlers are set again on each bind so the lambdas capture this bind's member, not one
        // from an earlier use of the recycled row.
        itemView.setOnClickListener(view -> openProfile(m, view));
        mFollow.setOnClickListener(view -> toggleFollow(m, view));
        mSpark.setOnClickListener(LastRankingMemberHolder::onSparkClick);

    }

    private void openProfile(MemberInfoBean member, View v) {
        MemberProfileActivity.open(itemView.getContext(), member.id);
    }

    private void toggleFollow(MemberInfoBean member, View v) {
        // No request is sent when the login check fails.
        if (!LoginGuard.checkLoginContext(itemView.getContext())) {
            return;
        }

        // Asks for the opposite of the current state: a followed member is unfollowed, and an
        // unfollowed one is followed.
        MemberApi.followOrCancel(member.id, !member.isFollowed())
                .subscribe(new Observer() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleFollowResult((FollowStatusJson) o);
                    }

                    private void handleFollowResult(FollowStatusJson json) {
                        // The member bean is not changed here; the event carries the member id and
                        // the status the server returned.
                        EventBus.getDefault().post(new PageEvent(member.id, json.followStatus));
                    }
                });
    }

    private static void onSparkClick(View v) {
        ShareHelper.showSpark(v.getContext(), v, 2);
    }

    /**
     * Applies the same follow-button rules as bindItem, including hiding the button on the
     * signed-in user's own row.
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
