/*
 * Inflates its own layout and wires three buttons: settings always, and downloads and a "more"
 * menu only for a logged-in member. Its state comes from AppStore's account manager and
 * MsgBadgeManager and is read again only when refresh, updateVisibility or setExpanded is called;
 * the view does not watch for changes itself. The title shows the member's nickname only when
 * expanded is set and member info is present, and the fixed title string otherwise.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.me.download.MydownloadActivity;
import cn.galbelor.zuiyouLite.ui.me.post.MyLikedPostsActivity;
import cn.galbelor.zuiyouLite.ui.me.post.MyPostListActivity;
import cn.galbelor.zuiyouLite.ui.me.review.ActivityMyReviewList;
import cn.galbelor.zuiyouLite.ui.setting.SettingActivity;
import cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockTopicList;
import cn.galbelor.zuiyouLite.ui.user.block.ActivityBlockUserList;
import cn.galbelor.zuiyouLite.widget.ActionPopupWindow;

/**
 * Title bar of the me tab, shown both over the own profile and over the guest's login prompt.
 * It leads to the settings (with the new-version dot), the downloads and, for a logged-in member,
 * a menu of the "my" lists and the block lists. When the profile header collapses the title turns
 * into the member's nickname.
 */
public class MeTabToolbar extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private View downloadButton;
    private View moreButton;
    private View settingDot;

    private boolean expanded;

    public MeTabToolbar(Context context) {
        this(context, null);
    }

    public MeTabToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeTabToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated into this layout before any findViewById, which would otherwise find nothing.
        LayoutInflater.from(context).inflate(R.layout.layout_me_tab_toolbar, this);
        titleView = findViewById(R.id.me_tab_toolbar_title);
        downloadButton = findViewById(R.id.me_tab_toolbar_download);
        moreButton = findViewById(R.id.me_tab_toolbar_more);
        settingDot = findViewById(R.id.me_tab_toolbar_setting_dot);

        // The settings button has no field and is never hidden.
        findViewById(R.id.me_tab_toolbar_setting).setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Called last in the constructor because it needs the views found above. It makes the
        // first state match the current login.
        updateVisibility();
    }

    /**
     * Re-reads the new-version dot and the nickname; the me tab calls it on every resume.
     */
    public void refresh() {
        // The dot shows for any positive badge count and hides otherwise.
        settingDot.setVisibility(MsgBadgeManager.getInstance().getBadgeCount() > 0 ? VISIBLE : GONE);
        updateTitle();
    }

    /**
     * The member entries are for a logged-in member only; a guest keeps the settings.
     */
    public void updateVisibility() {
        boolean loggedIn = AppStore.getAccountManager().isLoggedIn();
        downloadButton.setVisibility(loggedIn ? VISIBLE : GONE);
        moreButton.setVisibility(loggedIn ? VISIBLE : GONE);
        // A guest has no nickname to show, so the flag is reset. The title falls back to the plain
        // string, and a later login starts from that state.
        if (!loggedIn) expanded = false;
        updateTitle();
    }

    /**
     * expanded is true while the profile header is collapsed; the title then shows the nickname.
     */
    public void setExpanded(boolean expanded) {
        // Scroll callbacks repeat the same state; only a change updates the title.
        if (this.expanded == expanded) return;
        this.expanded = expanded;
        updateTitle();
    }

    private void updateTitle() {
        MemberInfoBean member = AppStore.getAccountManager().getMemberInfo();
        // Even when expanded, missing member info falls back to the plain title.
        if (expanded && member != null) {
            titleView.setText(member.nickName);
        } else {
            titleView.setText(R.string.me_tab_title);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // The view id decides the action; a click on any other view does nothing.
        switch (v.getId()) {
            case R.id.me_tab_toolbar_setting:
                SettingActivity.start(context);
                break;
            case R.id.me_tab_toolbar_download:
                context.startActivity(new Intent(context, MydownloadActivity.class));
                break;
            case R.id.me_tab_toolbar_more:
                showMenu(v);
                break;
        }
    }

    private void showMenu(View anchor) {
        Context context = getContext();
        // Each entry opens one activity through open. The menu is built anew on every tap.
        new ActionPopupWindow.Builder(context)
                .addAction(0, StringRes.getString(R.string.activitymypostlist_1005), v -> open(MyPostListActivity.class))
                .addAction(0, StringRes.getString(R.string.my_item_likes), v -> open(MyLikedPostsActivity.class))
                .addAction(0, StringRes.getString(R.string.activitymyreviewlist_1001), v -> open(ActivityMyReviewList.class))
                .addAction(0, StringRes.getString(R.string.block_user_title), v -> open(ActivityBlockUserList.class))
                .addAction(0, StringRes.getString(R.string.block_topic_title), v -> open(ActivityBlockTopicList.class))
                .build()
                .showAt(anchor);
    }

    private void open(Class<?> activityClass) {
        // Started from the view's context with no extras.
        getContext().startActivity(new Intent(getContext(), activityClass));
    }
}
