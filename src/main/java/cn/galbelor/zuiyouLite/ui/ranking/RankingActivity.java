/*
 * Hosts the daily, weekly and monthly rankings as three pages of a swipeable pager, with a tab
 * indicator above and a gradient header whose colors follow the swipe. onCreate reads the
 * requested ranking type, colors the header, builds the indicator and pager, and opens the
 * matching page; the pager listener then forwards scroll events to the indicator, recolors the
 * header and reports which board is shown. The indicator is bound to the pager in onResume and
 * unbound in onStop, alongside EventBus registration, and the first RankingMemberEvent fills the
 * current user's row.
 */
package cn.galbelor.zuiyouLite.ui.ranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.RecyclerViewUtils;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.analytics.leaderboard.LeaderboardReport;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.dialog.CustomDialog;
import cn.galbelor.zuiyouLite.ui.publish.media.MediaSelectForPublishActivity;
import cn.galbelor.zuiyouLite.ui.ranking.event.RankingMemberEvent;
import cn.galbelor.zuiyouLite.util.ColorUtils;
import cn.galbelor.zuiyouLite.util.ShareHelper;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.LinearGradientView;
import cn.galbelor.zuiyouLite.widget.NickView;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TextIndicatorAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * 排行榜页面
 */
public class RankingActivity extends BaseActivity {

    /**
     * Start and end colors of the header gradient for each board; updateHeaderColors mixes
     * neighbouring pairs while the pager scrolls.
     */
    private static int dailyStartColor = 0xff597ef0;
    private static int dailyEndColor = 0xff48eaff;
    private static int weeklyStartColor = 0xffff785a;
    private static int weeklyEndColor = 0xffffb544;
    private static int monthlyStartColor = 0xffb627d6;
    private static int monthlyEndColor = 0xff4c7fff;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RankingActivity.class);
        intent.putExtra("bundle_ranking_type", type);
        context.startActivity(intent);
    }

    @BindView(R.id.pager)
    TBViewPager mPager;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.index)
    AppCompatTextView mMyIndex;
    @BindView(R.id.avatar)
    AvatarView mMyAvatar;
    @BindView(R.id.name)
    NickView mMyName;
    @BindView(R.id.post_count)
    AppCompatTextView mMyPostCount;
    @BindView(R.id.root_view)
    LinearGradientView mRootView;
    @BindView(R.id.my_info)
    View mMyInfo;

    private TextIndicatorAdapter indicatorAdapter;
    /**
     * Ranking type from the intent: 1 daily, 2 weekly, anything else monthly; stays 1 when the
     * extra is absent.
     */
    private int rankingType = 1;
    /**
     * Set by the first RankingMemberEvent and never cleared, which makes initMyInfo act only once
     * per activity.
     */
    private MemberInfoBean myInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        // The type must be read first, since both the header colors and the starting page are
        // chosen from it.
        readRankingType();
        applyHeaderColors();
        setupIndicator();
        setupPager();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here pairs with the unbind in onStop, so the indicator tracks the pager only
        // while the activity is in the foreground.
        if (indicatorAdapter != null) {
            indicatorAdapter.bindViewPager(mPager);
        }
        // EventBus throws when a subscriber registers twice, so the check covers a resume that
        // follows a pause without an onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (indicatorAdapter != null) {
            indicatorAdapter.unbindViewPager();
        }
        EventBus.getDefault().unregister(this);
    }

    private void readRankingType() {
        if (getIntent() != null) {
            rankingType = getIntent().getIntExtra("bundle_ranking_type", 1);
        }
    }

    private void applyHeaderColors() {
        if (rankingType == 1) {
            mRootView.setGradientColors(dailyStartColor, dailyEndColor);
        } else if (rankingType == 2) {
            mRootView.setGradientColors(weeklyStartColor, weeklyEndColor);
        } else {
            mRootView.setGradientColors(monthlyStartColor, monthlyEndColor);
        }
    }

    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSpace(DensityUtil.dpToPx(9.0F));
        commonNavigator.setIsNeedMargin(false);
        // Titles are listed in pager order, so tab 0 is daily, tab 1 weekly and tab 2 monthly.
        indicatorAdapter = new TextIndicatorAdapter(
                new String[]{StringRes.getString(R.string.ranking_daily), StringRes.getString(R.string.ranking_weekly), StringRes.getString(R.string.ranking_monthly)},
                14.0F,
                0,
                SkinCompatResources.getInstance().getColor(R.color.white_50),
                SkinCompatResources.getInstance().getColor(R.color.CO_T0)
        );
        commonNavigator.setAdapter(indicatorAdapter);
        mIndicator.setNavigator(commonNavigator);
    }

    private void setupPager() {
        RecyclerViewUtils.setUp(mPager);
        mPager.setAdapter(new RankingPagerAdapter(getSupportFragmentManager()));
        // A limit of 3 exceeds the two neighbours any page can have, so all three ranking
        // fragments stay alive while swiping.
        mPager.setOffscreenPageLimit(3);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mIndicator != null) {
                    mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                // Recoloring on every scroll frame makes the header shift gradually between boards
                // instead of jumping on page change.
                updateHeaderColors(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.onPageSelected(position);
                }
                // Page index to report label: 0 daily, 1 weekly, anything else monthly.
                LeaderboardReport.reportShow(
                        position == 0 ? "daily" :
                                position == 1 ? "weekly" :
                                        "monthly"
                );
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mIndicator != null) {
                    mIndicator.onPageScrollStateChanged(state);
                }
            }
        });
        // Maps the type to its page: 1 to 0, 2 to 1, any other value to 2, so an extra of 3 opens
        // the monthly page; set after the listener is added, so moving to page 1 or 2 here already
        // reports that board.
        mPager.setCurrentItem(rankingType == 1 ? 0 : rankingType == 2 ? 1 : 2);
    }

    /**
     * Position is the left page in view and offset its share scrolled toward the next, so position
     * 0 at offset 0.5 passes 0.5 with the daily and weekly colors to ColorUtils.blend for both
     * gradient ends; the last page has no next board, so the monthly colors are set unmixed.
     */
    private void updateHeaderColors(int position, float offset) {
        if (position == 0) {
            mRootView.setGradientColors(ColorUtils.blend(dailyStartColor, weeklyStartColor, offset),
                    ColorUtils.blend(dailyEndColor, weeklyEndColor, offset));
        } else if (position == 1) {
            mRootView.setGradientColors(ColorUtils.blend(weeklyStartColor, monthlyStartColor, offset),
                    ColorUtils.blend(weeklyEndColor, monthlyEndColor, offset));
        } else {
            mRootView.setGradientColors(monthlyStartColor, monthlyEndColor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initMyInfo(RankingMemberEvent event) {
        // Only the first event counts; once myInfo is set later events are ignored, even when that
        // member was not registered.
        if (myInfo != null) {
            return;
        }
        myInfo = event.member;
        // An unregistered member leaves the my_info row's visibility unchanged.
        if (!myInfo.isRegister) {
            return;
        }
        mMyInfo.setVisibility(View.VISIBLE);
        mMyAvatar.setAvatarById(myInfo.avatarId);
        mMyName.setNick(myInfo);
        mMyPostCount.setText(StringRes.getFormattedString(R.string.ranking_posts_count, myInfo.postRecs));
        // Ranks below 99 show as digits, anything else as 99+: rank 42 reads 42, rank 150 reads
        // 99+.
        mMyIndex.setText(myInfo.rank < 99 ? String.valueOf(myInfo.rank) : "99+");
    }

    @OnClick({R.id.post, R.id.back, R.id.ranking_desc, R.id.spark})
    public void onClick(View view) {
        if (view.getId() == R.id.post) {
            MediaSelectForPublishActivity.start(this, null);
            LeaderboardReport.reportClick("post");
        } else if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.ranking_desc) {
            // Shows the ranking rules in the shared dialog_common layout, with the title visible,
            // cancel hidden, confirm as the only click view, and dismissal by back or an outside
            // touch.
            new CustomDialog.CustomDialogBuilder(this)
                    .setContentLayout(R.layout.dialog_common)
                    .setVisibility(R.id.title, View.VISIBLE)
                    .setVisibility(R.id.cancel, View.GONE)
                    .setText(R.id.title, StringRes.getString(R.string.ranking_desc_title))
                    .setText(R.id.content, StringRes.getString(R.string.ranking_desc))
                    .addClickViewId(R.id.confirm)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .show();
        } else if (view.getId() == R.id.spark) {
            ShareHelper.share(this, view, 2);
        }
    }
}
