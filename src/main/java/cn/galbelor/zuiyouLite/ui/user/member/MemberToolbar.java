/*
 * Profile toolbar that switches between a title-only look and an avatar-and-nickname look, with
 * 240 ms fades. initViews inflates the layout, finds the views and wires their clicks, then loads
 * the animations. Every click is turned into one of the TYPE_* codes and passed to the single
 * ToolbarClickListener. The host fills the member data through setMemberValue or setMemberInfo and
 * toggles the look with setExpanded.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.widget.AvatarView;

public class MemberToolbar extends LinearLayout implements View.OnClickListener {
    /**
     * Codes passed to ToolbarClickListener; both the nickname and the top avatar report
     * TYPE_AVATAR.
     */
    public static final int TYPE_BACK = 0;
    public static final int TYPE_MORE = 4;
    public static final int TYPE_SHARE = 5;
    public static final int TYPE_AVATAR = 6;
    public static final int TYPE_EDIT = 7;

    private AvatarView avatarTopView;
    private View avatarLeftView;
    private TextView nicknameView;
    private View shareButton;
    private View moreButton;
    private TextView titleView;
    private ImageView backButton;
    private View editButton;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private Animation avatarFadeOutAnimation;

    /**
     * setExpanded returns early when this already matches, so animations run only on a real
     * change.
     */
    private boolean expanded;
    /**
     * Only setMemberInfo with a non-empty title sets this; when false, setExpanded keeps the title
     * hidden.
     */
    private boolean hasTitle;

    private ToolbarClickListener clickListener;

    public MemberToolbar(Context context) {
        this(context, null);
    }

    public MemberToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_member_toolbar, this);
        findViews();
        initAnimations();
        // initAnimations has already set expanded to false, so this call returns at once and the
        // starting visibility comes from the layout.
        setExpanded(false);
    }

    private void findViews() {
        this.avatarTopView = findViewById(R.id.member_toolbar_avatar_t);
        this.avatarLeftView = findViewById(R.id.member_toolbar_avatar_l);

        this.nicknameView = findViewById(R.id.member_toolbar_nickname);

        this.shareButton = findViewById(R.id.member_toolbar_icon_share);
        this.moreButton = findViewById(R.id.member_toolbar_icon_more);
        this.titleView = findViewById(R.id.member_toolbar_title);
        this.backButton = findViewById(R.id.member_toolbar_nav_back);

        this.editButton = findViewById(R.id.member_toolbar_icon_edit);

        // The top avatar uses its own lambda instead of onClick, yet it reports the same
        // TYPE_AVATAR as the nickname.
        avatarTopView.setOnClickListener(view -> onAvatarClick(view));
        nicknameView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    private void onAvatarClick(View view) {
        if (clickListener != null) {
            clickListener.onToolbarClick(TYPE_AVATAR);
        }
    }

    private void initAnimations() {
        // A separate fade-out instance carries the listener that hides the left avatar on end, so
        // the nickname and title fades, which share fadeOutAnimation, do not trigger it.
        avatarFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        avatarFadeOutAnimation.setDuration(240);
        fadeOutAnimation.setDuration(240);
        fadeInAnimation.setDuration(240);
        avatarFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE only after the fade lets the avatar stay visible while it fades
                // out.
                avatarLeftView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        hasTitle =  false;
        expanded = false;
    }

    /**
     * An empty nickname leaves the previous text in place. Share is always hidden here, and more
     * is hidden only on the viewer's own profile; for example, mid 42 with logged-in id 42 hides
     * more.
     */
    void bindMemberInfo(String nickname, long mid, long avatarId, int followStatus) {
        if (nicknameView != null && !TextUtils.isEmpty(nickname)) {
            nicknameView.setText(nickname);
        }
        if (avatarTopView != null) {
            avatarTopView.setAvatarById(avatarId);
        }

        shareButton.setVisibility(GONE);
        if (mid == AppStore.getAccountManager().getUserId()) {
            moreButton.setVisibility(GONE);
        } else {
            moreButton.setVisibility(VISIBLE);
        }
        setStatus(followStatus);
    }

    /**
     * Swaps the more button for share; a later bindMemberInfo hides share again.
     */
    public void showShareButton() {
        shareButton.setVisibility(VISIBLE);
        moreButton.setVisibility(GONE);
    }

    void setMemberValue(MemberInfoBean bean) {
        if (bean == null) return;
        bindMemberInfo(bean.nickName, bean.id, bean.avatarId, bean.followStatus);
    }

    /**
     * An empty title only clears hasTitle and leaves the old text; the title's visibility changes
     * on the next setExpanded that flips state.
     */
    public void setMemberInfo(MemberInfoBean bean, String title) {
        setMemberValue(bean);

        if (titleView == null) return;
        if (TextUtils.isEmpty(title)) {
            hasTitle = false;
        } else {
            titleView.setText(title);
            hasTitle = true;
        }
    }

    /**
     * true fades the left avatar and nickname in and the title out; false does the reverse. The
     * fragment passes whether the header has collapsed.
     */
    public void setExpanded(boolean expanded) {
        if (expanded == this.expanded) return;

        this.expanded = expanded;
        // The avatar is made visible before fading in; for a fade out it is hidden by the
        // animation listener instead.
        if (expanded) avatarLeftView.setVisibility(VISIBLE);
        avatarLeftView.startAnimation(expanded ? fadeInAnimation : avatarFadeOutAnimation);

        nicknameView.setVisibility(expanded ? VISIBLE : GONE);
        nicknameView.startAnimation(expanded ? fadeInAnimation : fadeOutAnimation);

        if (hasTitle) {
            titleView.setVisibility(expanded ? GONE : VISIBLE);
            titleView.startAnimation(expanded ? fadeOutAnimation : fadeInAnimation);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * Hides the avatar and nickname and shows more instead of share; an empty title hides the
     * title view.
     */
    public void setOnlyTitleToolbar(String title) {
        avatarLeftView.setVisibility(GONE);
        nicknameView.setVisibility(GONE);
        moreButton.setVisibility(VISIBLE);
        shareButton.setVisibility(GONE);

        if (titleView == null) return;
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public void setIconLeft(int resource) {
        // A resource of 0 is ignored, so the current back icon stays.
        if (backButton == null || resource == 0) return;
        backButton.setImageResource(resource);
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) return;

        // Views without a case here, such as the left avatar, produce no callback.
        switch (v.getId()) {
            case R.id.member_toolbar_nav_back:
                clickListener.onToolbarClick(TYPE_BACK);
                break;
            case R.id.member_toolbar_icon_share:
                clickListener.onToolbarClick(TYPE_SHARE);
                break;
            case R.id.member_toolbar_icon_more:
                clickListener.onToolbarClick(TYPE_MORE);
                break;
            case R.id.member_toolbar_nickname:
                clickListener.onToolbarClick(TYPE_AVATAR);
                break;
            case R.id.member_toolbar_icon_edit:
                clickListener.onToolbarClick(TYPE_EDIT);
                break;
        }
    }

    public void setStatus(int status) {}

    /**
     * Only one listener is kept, so each call replaces the previous one.
     */
    public void setToolbarClickListener(ToolbarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ToolbarClickListener {
        void onToolbarClick(int type);
    }
}
