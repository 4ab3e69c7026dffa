/*
 * Shows the header of a ranking page. It holds a podium for the top three members, each with
 * avatar, nickname, post count, medal and follow button, plus icons for the ranking period and a
 * countdown to the next period. bindItem stores the period type from item.rank, copies the member
 * list and caches its first three entries in first, second and third, which the click handlers and
 * updateFollowState read later. When the countdown ends it restarts itself, either with a fixed
 * length or with a timestamp loaded again through RankingPresenter. Follow taps send a request
 * whose result is posted as a PageEvent and reported to LeaderboardReport.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.analytics.leaderboard.LeaderboardReport;
import cn.galbelor.zuiyouLite.api.member.MemberApi;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.ranking.LastRankingActivity;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.RankingItem;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.RankingPresenter;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.util.ShareHelper;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.RankingCountdownView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import rx.Observer;

public class RankingHeaderHolder extends BaseRankingHolder {

    @BindView(R.id.avatar_1st)
    AvatarView mAvatar1st;

    @BindView(R.id.avatar_2nd)
    AvatarView mAvatar2nd;

    @BindView(R.id.avatar_3rd)
    AvatarView mAvatar3rd;

    @BindView(R.id.nick_1st)
    AppCompatTextView mNick1st;

    @BindView(R.id.nick_2nd)
    AppCompatTextView mNick2nd;

    @BindView(R.id.nick_3rd)
    AppCompatTextView mNick3rd;

    @BindView(R.id.posts_count_1st)
    AppCompatTextView mPostsCount1st;

    @BindView(R.id.posts_count_2nd)
    AppCompatTextView mPostsCount2nd;

    @BindView(R.id.posts_count_3rd)
    AppCompatTextView mPostsCount3rd;

    @BindView(R.id.follow_1st)
    AppCompatTextView mFollow1st;

    @BindView(R.id.follow_2nd)
    AppCompatTextView mFollow2nd;

    @BindView(R.id.follow_3rd)
    AppCompatTextView mFollow3rd;

    @BindView(R.id.countdown)
    RankingCountdownView mCountdown;

    @BindView(R.id.medal)
    AppCompatImageView mMedal;

    @BindView(R.id.medal_1st)
    SimpleDraweeView mMedal1st;

    @BindView(R.id.medal_2nd)
    SimpleDraweeView mMedal2nd;

    @BindView(R.id.medal_3rd)
    SimpleDraweeView mMedal3rd;

    @BindView(R.id.title)
    AppCompatImageView mTitle;

    @BindView(R.id.ranking_container)
    LinearLayout mRankingContainer;

    /**
     * Holds the full member list from the last podium bind; the "more" button passes it to
     * LastRankingActivity.
     */
    private ArrayList<MemberInfoBean> rankingMembers = new ArrayList<>();

    /**
     * Caches the top three from the last bind that had at least three members; a later bind that
     * hides the podium leaves them unchanged.
     */
    private MemberInfoBean first;
    private MemberInfoBean second;
    private MemberInfoBean third;

    /**
     * Taken from item.rank. Values 1 and 2 select the daily and weekly icons and the fixed
     * countdown lengths, 3 loads the countdown again, and any other value shows the monthly icons.
     */
    private int rankingType;

    public RankingHeaderHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(RankingItem item) {
        this.rankingType = item.rank;

        // The podium needs a type 1 item with at least three members; with two members, for
        // example, the whole container is hidden.
        if (item.type == 1 && !CollectionUtils.isEmpty(item.members) &&
                item.members.size() >= 3) {

            mRankingContainer.setVisibility(View.VISIBLE);

            // Clearing first keeps the list to this item's members when the holder is rebound.
            rankingMembers.clear();
            rankingMembers.addAll(item.members);

            first = rankingMembers.get(0);
            second = rankingMembers.get(1);
            third = rankingMembers.get(2);

            bindTopThree();
        } else {
            mRankingContainer.setVisibility(View.GONE);
        }

        // Icons follow rankingType even when the podium is hidden.
        updateMedalIcons();
        // A countdown that is already running is left alone, so rebinding does not restart it. A
        // negative timestamp hides the view, and a non-negative one while running changes nothing.
        if (item.timestamp >= 0 && !mCountdown.isRunning()) {
            mCountdown.setVisibility(View.VISIBLE);
            mCountdown.startCountdown(item.timestamp, this::startCountdown);
        } else if (item.timestamp < 0) {
            mCountdown.setVisibility(View.GONE);
        }
    }

    // Restarts the countdown for the next period once the current one has ended
    private void startCountdown() {
        // Types 1 and 2 restart with a fixed length in seconds. Type 3 has none and loads the
        // ranking again to read the next timestamp. Any other type leaves the countdown stopped.
        switch (rankingType) {
            case 1:
                // one day
                mCountdown.startCountdown(86400L, this::startCountdown);
                break;
            case 2:
                // one week
                mCountdown.startCountdown(604800L, this::startCountdown);
                break;
            case 3:
                new RankingPresenter(rankingType, new RankingPresenter.Callback() {
                    @Override
                    public void onLoaded(cn.galbelor.zuiyouLite.data.ranking.RankingData info) {
                        // A null result leaves the countdown stopped. A null mCountdown means the
                        // holder's views were unbound before the load returned.
                        if (info == null) return;
                        if (mCountdown == null) return;
                        // Inside the anonymous Callback, this refers to the callback, so
                        // restartCountdown is the bridge back to the holder's startCountdown for
                        // the next period.
                        mCountdown.startCountdown(info.timestamp, this::restartCountdown);
                    }

                    private void restartCountdown() {
                        startCountdown();
                    }

                    @Override
                    public void onLoadError(Throwable throwable) {

                    }
                }).load();
                break;
        }
    }

    /**
     * Matches the member by id against the cached top three and updates the first match only.
     * Members outside the top three are ignored, and the button's visibility is never changed.
     */
    @Override
    public void updateFollowState(MemberInfoBean m) {
        AppCompatTextView followTv = null;
        if (first != null && first.id == m.id) {
            followTv = mFollow1st;
        } else if (second != null && second.id == m.id) {
            followTv = mFollow2nd;
        } else if (third != null && third.id == m.id) {
            followTv = mFollow3rd;
        }

        if (followTv != null) {
            followTv.setSelected(m.isFollowed());
            followTv.setText(m.isFollowed() ? StringRes.getString(R.string.member_following) : StringRes.getString(R.string.member_follow));
        }
    }

    private void updateMedalIcons() {
        int medalIcon, titleIcon;
        // Type 3 and any unknown type fall through to the monthly icons.
        if (rankingType == 1) {
            medalIcon = R.drawable.ic_ranking_medal_daily;
            titleIcon = R.drawable.ic_last_winners_title_daily;
        } else if (rankingType == 2) {
            medalIcon = R.drawable.ic_ranking_medal_weekly;
            titleIcon = R.drawable.ic_last_winners_title_weekly;
        } else {
            medalIcon = R.drawable.ic_ranking_medal_monthly;
            titleIcon = R.drawable.ic_last_winners_title_monthly;
        }

        mMedal.setImageResource(medalIcon);
        mTitle.setImageResource(titleIcon);
    }

    private void bindTopThree() {
        bindMember(first, mAvatar1st, mMedal1st, mNick1st, mPostsCount1st, mFollow1st);
        bindMember(second, mAvatar2nd, mMedal2nd, mNick2nd, mPostsCount2nd, mFollow2nd);
        bindMember(third, mAvatar3rd, mMedal3rd, mNick3rd, mPostsCount3rd, mFollow3rd);
    }

    /**
     * Unlike the list rows, the podium sets the plain nickName text. A member without a ranking
     * medal has it hidden; otherwise Fresco loads the medal URL, reusing the existing controller
     * through setOldController.
     */
    private void bindMember(MemberInfoBean m, AvatarView avatar, SimpleDraweeView medal,
                            AppCompatTextView nick, AppCompatTextView postsCount, AppCompatTextView follow) {
        avatar.setAvatarById(m.avatarId);
        nick.setText(m.nickName);
        postsCount.setText(StringRes.getString(R.string.ranking_posts_count, m.postRecs));
        follow.setSelected(m.isFollowed());
        follow.setText(m.isFollowed() ? StringRes.getString(R.string.member_following) : StringRes.getString(R.string.member_follow));
        if (m.getRankingMedal() == null) {
            medal.setVisibility(View.GONE);
        } else {
            medal.setVisibility(View.VISIBLE);
            medal.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(m.getRankingMedal().url)
                    .setOldController(medal.getController())
                    .build());

            // The listener is set only when a medal is shown, and it captures this bind's member
            // and medal view.
            medal.setOnClickListener(v -> onMedalClick(medal, m, v));
        }
    }

    /**
     * Reads the medal again at click time rather than using the one from bind.
     */
    private static void onMedalClick(SimpleDraweeView medal, MemberInfoBean member, View clickedView) {
        ShareHelper.showMedal(clickedView.getContext(), medal, member.getRankingMedal());
    }

    /**
     * ButterKnife routes taps on all the listed ids here. The profile and follow cases need first,
     * second and third set by a podium bind and find them null before one. Avatar and nickname
     * taps open the profile and report "profile". Spark taps pass the tapped view with 2 as given.
     */
    @OnClick({R.id.avatar_1st, R.id.nick_1st, R.id.avatar_2nd, R.id.nick_2nd, R.id.avatar_3rd,
            R.id.nick_3rd, R.id.follow_1st, R.id.follow_2nd, R.id.follow_3rd, R.id.more,
            R.id.spark_1st, R.id.spark_2nd, R.id.spark_3rd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_1st:
            case R.id.nick_1st:
                MemberProfileActivity.open(itemView.getContext(), first.id);
                LeaderboardReport.reportClick("profile");
                break;

            case R.id.avatar_2nd:
            case R.id.nick_2nd:
                MemberProfileActivity.open(itemView.getContext(), second.id);
                LeaderboardReport.reportClick("profile");
                break;

            case R.id.avatar_3rd:
            case R.id.nick_3rd:
                MemberProfileActivity.open(itemView.getContext(), third.id);
                LeaderboardReport.reportClick("profile");
                break;

            case R.id.follow_1st:
                toggleFollow(first);
                break;

            case R.id.follow_2nd:
                toggleFollow(second);
                break;

            case R.id.follow_3rd:
                toggleFollow(third);
                break;

            case R.id.more:
                LastRankingActivity.start(itemView.getContext(), rankingMembers);
                break;

            case R.id.spark_1st:
            case R.id.spark_2nd:
            case R.id.spark_3rd:
                ShareHelper.showSpark(itemView.getContext(), view, 2);
                break;
        }
    }

    /**
     * Skips the request when the login check fails and otherwise asks for the opposite of the
     * current follow state.
     */
    private void toggleFollow(MemberInfoBean member) {
        if (!LoginGuard.checkLoginContext(itemView.getContext())) {
            return;
        }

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
                        // The member bean is left unchanged; PageEvent subscribers receive the id
                        // and the server's status.
                        EventBus.getDefault().post(new PageEvent(member.id, json.followStatus));

                        // A returned followStatus of 1 reports "follow"; any other value, such as
                        // 0, reports "unfollow".
                        LeaderboardReport.reportClick(json.followStatus == 1 ? "follow" : "unfollow");
                    }
                });
    }
}
