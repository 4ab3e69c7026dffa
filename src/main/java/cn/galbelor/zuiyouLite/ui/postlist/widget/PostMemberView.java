/*
 * Shows a post card's header: the author's avatar and nick, the creation time, a more button and a
 * row of extra icons. bind fills these from post.member and sets click handlers: avatar and nick
 * open the member's profile by id, and more opens the post menu anchored on the more button. bind
 * empties the icon row each time, so callers add icons with addIconView after binding.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.util.ShareHelper;
import cn.galbelor.zuiyouLite.util.TimeUtil;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.NickView;

public class PostMemberView extends RelativeLayout {
    private AvatarView avatar;
    private NickView nickView;
    private TextView createTimeText;
    private View moreButton;
    private LinearLayout iconContainer;

    public PostMemberView(Context context) {
        this(context, null);
    }

    public PostMemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_member_view, this);
        avatar = (AvatarView) findViewById(R.id.avatar);
        nickView = (NickView) findViewById(R.id.name);
        createTimeText = (TextView) findViewById(R.id.ct);
        moreButton = findViewById(R.id.more);
        iconContainer = (LinearLayout) findViewById(R.id.icon_container);
    }

    public void bind(final PostDataBean post, final String trackPathPrefix) {
        final MemberInfoBean member = post.member;
        // With no member, returns before any view or listener is updated, so a recycled view keeps
        // the previous post's header.
        if (member == null)
            return;
        avatar.setAvatarById(member.avatarId);

        nickView.setNick(member);

        // createTime is in seconds and is converted to milliseconds for TimeUtil, for example 1500
        // becomes 1500000; zero or negative hides the time.
        if (post.createTime > 0L) {
            createTimeText.setVisibility(VISIBLE);
            createTimeText.setText(TimeUtil.formatTime(post.createTime * 1000L));
        } else {
            createTimeText.setVisibility(GONE);
        }

        avatar.setOnClickListener(view -> onAvatarClick(member, view));
        nickView.setOnClickListener(view -> onNickClick(member, view));
        moreButton.setOnClickListener(view -> onMoreClick(post, trackPathPrefix, view));

        // Clears icons left from an earlier bind of a recycled view.
        iconContainer.removeAllViews();
    }

    private void onAvatarClick(MemberInfoBean member, View view) {
        MemberProfileActivity.open(getContext(), member.id);
    }

    private void onNickClick(MemberInfoBean member, View view) {
        MemberProfileActivity.open(getContext(), member.id);
    }

    private void onMoreClick(PostDataBean post, String trackPathPrefix, View view) {
        ShareHelper.showPostMenu(getContext(), moreButton, post, trackPathPrefix);
    }

    /**
     * Adds the view to the icon row and sets its click handler; icons added before bind are
     * removed by it.
     */
    public void addIconView(View view, OnClickListener clickListener) {
        iconContainer.addView(view);
        view.setOnClickListener(clickListener);
    }
}
