/*
 * Binds a MemberInfoBean into the inflated header layout and routes taps on it. bindData must run
 * first: it stores the member that every click handler reads, and onClick ignores taps until then.
 * The avatar hands its screen rect to the listener set through setOnHeaderViewClickListener. The
 * follow button changes the follow state through UserFollowHelper and redraws only if the header
 * still shows the member it was tapped for.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.me.edit.EditInfoActivity;
import cn.galbelor.zuiyouLite.ui.user.UserFollowHelper;
import cn.galbelor.zuiyouLite.ui.user.follower.UserFansActivity;
import cn.galbelor.zuiyouLite.ui.user.follower.UserFollowsActivity;
import cn.galbelor.zuiyouLite.ui.user.member.tip.PostRecommendTipBelow;
import cn.galbelor.zuiyouLite.widget.AvatarView;

/**
 * Header of a member page: avatar, nickname, signature and the follow, fans, likes and
 * recommended counts. The counts lead to the follow and fans lists; the viewer's own header has an
 * edit button, another member's a follow button.
 */
public class MemberHeaderView extends FrameLayout implements View.OnClickListener {

    /**
     * Optional, and set through setOnHeaderViewClickListener; without one, avatar taps do nothing.
     */
    public interface OnHeaderViewClickListener {
        /**
         * avatarRect is the avatar's visible rect on screen, where the preview animates from.
         */
        void onAvatarClick(Rect avatarRect);
    }

    private AvatarView avatarView;
    private TextView nicknameView;
    private TextView signView;
    private TextView followCountView;
    private TextView fansCountView;
    private TextView likeCountView;
    private TextView recommendedCountView;
    private TextView editButton;
    private TextView followButton;

    /**
     * The member last bound. It is null until bindData runs with a non-null member and is never
     * reset to null afterwards.
     */
    private MemberInfoBean memberInfo;
    private OnHeaderViewClickListener headerViewClickListener;

    public MemberHeaderView(Context context) {
        this(context, null);
    }

    public MemberHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The layout is inflated into this view itself, so its children can
     * be found by id right after. Every clickable child shares onClick; the like count gets no
     * listener.
     */
    public MemberHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_member_header, this);
        avatarView = findViewById(R.id.member_header_avatar);
        nicknameView = findViewById(R.id.member_header_nickname);
        signView = findViewById(R.id.member_header_sign);
        followCountView = findViewById(R.id.member_header_follow_count);
        fansCountView = findViewById(R.id.member_header_fans_count);
        likeCountView = findViewById(R.id.member_header_like_count);
        recommendedCountView = findViewById(R.id.member_header_recommended_count);
        editButton = findViewById(R.id.member_header_edit);
        followButton = findViewById(R.id.member_header_follow);

        avatarView.setOnClickListener(this);
        findViewById(R.id.member_header_follow_container).setOnClickListener(this);
        findViewById(R.id.member_header_fans_container).setOnClickListener(this);
        findViewById(R.id.member_header_recommended_container).setOnClickListener(this);
        editButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    /**
     * likeNum and recommendedNum come from the caller, not from the member. A null member is
     * ignored and keeps the previous binding. Binding a new member changes the one that later
     * clicks and pending follow replies compare against.
     */
    public void bindData(MemberInfoBean memberInfo, int likeNum, int recommendedNum) {
        if (memberInfo == null) return;
        this.memberInfo = memberInfo;

        avatarView.setAvatarById(memberInfo.avatarId);
        nicknameView.setText(memberInfo.nickName);
        signView.setText(memberInfo.userSign);
        // An empty or null signature hides the line rather than leaving a blank row.
        signView.setVisibility(TextUtils.isEmpty(memberInfo.userSign) ? GONE : VISIBLE);
        followCountView.setText(String.valueOf(memberInfo.followCount));
        fansCountView.setText(String.valueOf(memberInfo.fansCount));
        likeCountView.setText(String.valueOf(likeNum));
        recommendedCountView.setText(String.valueOf(recommendedNum));

        // Edit and follow never show together: the logged-in user's own id shows edit, and any
        // other id shows follow.
        boolean isMyself = memberInfo.id == AppStore.getAccountManager().getUserId();
        editButton.setVisibility(isMyself ? VISIBLE : GONE);
        followButton.setVisibility(isMyself ? GONE : VISIBLE);
        updateFollowButton(memberInfo.followStatus);
    }

    public void setOnHeaderViewClickListener(OnHeaderViewClickListener listener) {
        this.headerViewClickListener = listener;
    }

    private void updateFollowButton(int followStatus) {
        // Any status above 0 counts as followed (see MemberInfoBean.followStatus).
        followButton.setText(followStatus > 0 ? R.string.member_following : R.string.member_follow);
    }

    @Override
    public void onClick(View v) {
        // Nothing is clickable before the first bindData.
        if (memberInfo == null) return;
        switch (v.getId()) {
            case R.id.member_header_avatar:
                if (headerViewClickListener != null) {
                    Rect rect = new Rect();
                    // getGlobalVisibleRect fills the rect in window coordinates, clipped to the
                    // visible part. An avatar that is partly scrolled off therefore gives a
                    // smaller rect.
                    avatarView.getGlobalVisibleRect(rect);
                    headerViewClickListener.onAvatarClick(rect);
                }
                break;
            case R.id.member_header_follow_container:
                UserFollowsActivity.launch(getContext(), memberInfo.id);
                break;
            case R.id.member_header_fans_container:
                UserFansActivity.launch(getContext(), memberInfo.id);
                break;
            case R.id.member_header_recommended_container:
                // A new tip is built on every tap and anchored below the tapped container.
                new PostRecommendTipBelow(getContext()).showBelow(v);
                break;
            case R.id.member_header_edit:
                EditInfoActivity.start(getContext());
                break;
            case R.id.member_header_follow:
                onFollowClick();
                break;
        }
    }

    /**
     * Both UserFollowHelper calls need a FragmentActivity, so with any other context the tap does
     * nothing.
     */
    private void onFollowClick() {
        if (!(getContext() instanceof FragmentActivity)) return;
        // The member is captured so that a reply arriving after a rebind still updates that
        // member's followStatus. It leaves the button of the newly bound member untouched.
        final MemberInfoBean member = memberInfo;
        UserFollowHelper.FollowCallback callback = status -> {
            member.followStatus = status;
            if (member == memberInfo) updateFollowButton(status);
        };
        // followUser is the unfollow call; both post the PageEvent that the profile page listens to.
        if (member.isFollowed()) {
            UserFollowHelper.followUser((FragmentActivity) getContext(), "member_detail", member.id, callback);
        } else {
            UserFollowHelper.followUserWithRef((FragmentActivity) getContext(), "member_detail", member.id, null, callback);
        }
    }
}
