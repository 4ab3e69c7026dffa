/*
 * Shows one topic's detail screen: a header, a toolbar, a tab indicator and a pager of post-list
 * fragments, all inside a header-scrolling view wrapped in a pull-to-refresh layout. onCreate
 * reads the launch extras, builds the pager, indicator, refresh layout and scroll view, and
 * subscribes to publish events. It then asks TopicDetailModel for the topic; the callback rebinds
 * the header and toolbar, gives the first posts to the fragment at the returned post type, and
 * moves the pager to that page. Page selection, refresh, scrolling and publish handling all use
 * currentPage to reach the fragment on screen, and they share the pendingFirstLoad flag. onResume
 * and onPause pair up indicator binding and an analytics session whose duration is tracked as a
 * topic view.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import cn.jzvd.p;
import cn.jzvd.q;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.ComposeNavigator;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.RatingGuideDialogManager;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.draft.UploadView;
import cn.galbelor.zuiyouLite.event.CloseEvent;
import cn.galbelor.zuiyouLite.event.EventPublishNewPost;
import cn.galbelor.zuiyouLite.event.RefreshEvent;
import cn.galbelor.zuiyouLite.event.VoteEvent;
import cn.galbelor.zuiyouLite.push.permission.PushPermissionManager;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.publish.media.MediaSelectForPublishActivity;
import cn.galbelor.zuiyouLite.ui.topic.weight.TopicHeaderView;
import cn.galbelor.zuiyouLite.ui.topic.weight.TopicToolbar;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.headscroll.HeaderScrollView;
import cn.galbelor.zuiyouLite.widget.headscroll.ScrollableHelper;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TextIndicatorAdapter;

import com.solvevio.analytics.Analytics;
import com.solvevio.analytics.stat.Session;
import com.solvevio.analytics.stat.TraceStack;
import com.solvevio.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.widget.SkinCompatSupportable;

/**
 * applySkin is empty, so a skin change does no extra work in this activity itself.
 */
public class TopicDetailActivity extends BaseActivity implements LifecycleOwner, SkinCompatSupportable {

    @BindView(R.id.topic_detail_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.topic_detail_header_view)
    TopicHeaderView topicHeaderView;
    @BindView(R.id.topic_detail_scroll_view)
    HeaderScrollView scrollView;
    @BindView(R.id.topic_detail_indicator)
    MagicIndicator indicator;
    @BindView(R.id.topic_detail_tool_bar)
    TopicToolbar topicToolbar;
    @BindView(R.id.topic_detail_view_pager)
    TBViewPager viewPager;
    @BindView(R.id.topic_detail_publich)
    View publish;

    @BindView(R.id.uploadView)
    UploadView uploadView;

    /**
     * Created in initViewPager with the launch topicId; refresh, scroll and publish handling all
     * look up the on-screen fragment through it by page index.
     */
    private TopicPagerAdapter pagerAdapter;
    /**
     * Starts as the launch extra and may be null; loadTopicDetail replaces it with the loaded
     * bean, and follow, publish and vote handling read it.
     */
    private TopicInfoBean topicInfo;
    private TextIndicatorAdapter navigatorAdapter;
    private String openFrom;
    private long postId;
    /**
     * Stays -1 when the launcher gave no position, and is passed unchanged to the detail request.
     */
    private int postPosition = -1;
    /**
     * Set in initData and again on every CloseEvent.
     */
    private long enterTime;
    private long topicId;


    /**
     * True for the first page selection after launch, and again after a publish from page 0;
     * onPageSelected passes it to the fragment's onSelected and then clears it.
     */
    private boolean pendingFirstLoad;
    /**
     * Index of the selected pager page, 0 until onPageSelected first runs.
     */
    private int currentPage;

    /**
     * A fresh session is pushed onto TraceStack in each onResume and popped in the matching
     * onPause, so each visible stretch is measured separately.
     */
    private Session statSession;

    /**
     * topicInfo may be null; it travels as a Serializable extra, matching getSerializableExtra in
     * initData.
     */
    public static void start(@Nonnull Context context, TopicInfoBean topicInfo, long topicId, long postId, String fromPage) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("key_topic_info_bean", topicInfo);
        intent.putExtra("key_topic_id", topicId);
        intent.putExtra("key_open_from", fromPage);
        intent.putExtra("key_post_id", postId);
        context.startActivity(intent);
    }

    /**
     * Launches with only an id: no topic bean, so the header waits for the network, plus post id 0
     * and no source page.
     */
    public static void startByTopicId(@Nonnull Context context, long topicId) {
        start(context, null, topicId, 0L, null);
    }

    /**
     * Only the topic id and source page are put into the intent, so initData falls back to a null
     * topic bean, post id 0 and position -1; the result is delivered to requestCode.
     */
    public static void startForResult(Activity activity, long topicId, boolean isFeatured, String fromPage, int requestCode) {
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra("key_topic_id", topicId);
        intent.putExtra("key_open_from", fromPage);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param topicInfo 已知话题信息
     * @param topicId   话题 id
     * @param postId    目标帖子 id
     */
    public static void startWithPostPosition(@Nonnull Context context, TopicInfoBean topicInfo, long topicId, long postId, int postPosition, String fromPage) {
        // Same extras as start plus key_post_position, which initData reads with default -1.
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("key_topic_info_bean", topicInfo);
        intent.putExtra("key_topic_id", topicId);
        intent.putExtra("key_open_from", fromPage);
        intent.putExtra("key_post_id", postId);
        intent.putExtra("key_post_position", postPosition);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);


        // Order matters: initData sets topicId before initViewPager builds the adapter with it.
        // The pager and indicator must also exist before the callback of loadTopicDetail looks up
        // fragments and selects a page.
        initData();
        initViewPager();
        initIndicator();
        initRefreshLayout();
        initScrollView();
        observeEvents();
        loadTopicDetail();

        // Registers the upload view as a lifecycle observer of this activity.
        getLifecycle().addObserver(uploadView);
        uploadView.applyMargins(6, 30);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The indicator adapter is bound to the pager only while resumed; onPause unbinds it.
        if (navigatorAdapter != null) {
            navigatorAdapter.bindViewPager(viewPager);
        }

        statSession = TraceStack.getInstance().push(this);
        statSession.start();
    }

    @Override
    public void onBackPressed() {
        // When p.backPress() returns true the activity skips super.onBackPressed and stays open.
        if (p.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (navigatorAdapter != null) {
            navigatorAdapter.unbindViewPager();
        }

        p.backPress();
        q.g();

        statSession.stop();
        TraceStack.getInstance().pop();
        // Reports a "view" of "topic" tagged with the source page, carrying the session duration,
        // its start as "st", the current time as "et", and the topic id as "tid".
        if (statSession != null) {
            HashMap<String, Object> extra_info = new HashMap<>();
            extra_info.put("remain_time_ms", statSession.getDuration());
            extra_info.put("tid", topicId);
            extra_info.put("st", statSession.getCreatedAt());
            extra_info.put("et", System.currentTimeMillis());
            Analytics.track(this, "view", "topic", openFrom, extra_info);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread and only resets enterTime when a CloseEvent arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEnterForground(CloseEvent closeEvent) {
        enterTime = System.currentTimeMillis();
    }

    @Override
    public void applySkin() {

    }

    private void initData() {
        topicInfo = (TopicInfoBean) getIntent().getSerializableExtra("key_topic_info_bean");
        topicId = getIntent().getLongExtra("key_topic_id", 0);
        postId = getIntent().getLongExtra("key_post_id", 0);
        openFrom = getIntent().getStringExtra("key_open_from");
        // Missing extras default to 0 for topicId and postId, -1 for postPosition, and null for
        // openFrom and topicInfo.
        postPosition = getIntent().getIntExtra("key_post_position", -1);

        // Marks the first page selection after launch as a first load for its fragment.
        pendingFirstLoad = true;

        if (topicInfo != null) {
            // 话题数据存在，即可绑定数据到UI
            bindTopicHeader();
            bindToolbar();
        }
        // Toolbar action 0 closes the screen, 3 unfollows through syncFollowState, and 4 follows;
        // any other code is ignored.
        topicToolbar.setToolbarClickListener(action -> {
            switch (action) {
                case 0:
                    finish();
                    break;
                case 3:
                    syncFollowState();
                    break;
                case 4:
                    followTopic();
                    break;
            }
        });
        publish.setOnClickListener(this::onPublishClick);

        // For this one topic id the publish button is hidden.
        if (topicId == 100049L) {
            publish.setVisibility(View.GONE);
        }
        enterTime = System.currentTimeMillis();

    }

    /**
     * Opens media selection with the current topicInfo, which is still null if the screen was
     * launched by id and the detail has not loaded.
     */
    private void onPublishClick(View v) {
        MediaSelectForPublishActivity.start(this, topicInfo);
    }

    /**
     * After a follow, the tip toast shows only until the common-preferences flag is stored. The
     * toolbar then takes atted == 1 from the bean handed to the callback, and ComposeNavigator is
     * told a topic was followed.
     */
    private void followTopic() {
        TopicFollowHelper.follow(this, "topic_detail", topicInfo, "topic_detail", new TopicFollowHelper.FollowCallback() {
            @Override
            public void onFollowChanged(TopicInfoBean topicInfo) {
                // 关注
                if (!AppStore.getCommonPrefs().getBoolean("preference_follow_topic_tip_showed", false)) {
                    ToastUtil.show(StringRes.getString(R.string.follow_topic_tip));
                    AppStore.getCommonPrefs().edit().putBoolean("preference_follow_topic_tip_showed", true).apply();
                }
                if (topicToolbar != null) {
                    topicToolbar.setFollowStatus(topicInfo.atted == 1);
                }

                ComposeNavigator.getInstance().onTopicFollowed(TopicDetailActivity.this);

            }
        });
    }

    /**
     * Calls unfollow and only refreshes the toolbar from the returned bean's atted value; unlike
     * followTopic, there is no tip and no ComposeNavigator call.
     */
    private void syncFollowState() {
        TopicFollowHelper.unfollow(this, "topic_detail", topicInfo, new TopicFollowHelper.FollowCallback() {
            @Override
            public void onFollowChanged(TopicInfoBean topicInfo) {
                if (topicToolbar != null) {
                    topicToolbar.setFollowStatus(topicInfo.atted == 1);
                }
            }
        });
    }

    /**
     * Requires a non-null topicInfo, which both callers check first; the cover image is preloaded
     * before the header gets the bean.
     */
    private void bindTopicHeader() {
        ImageUrls.forId(topicInfo.topicCoverID, true).preload();

        if (topicHeaderView != null) {
            topicHeaderView.setHeaderViewData(topicInfo);
        }
    }

    /**
     * The bar is hidden after the title is set; the scroll listener shows it again once the header
     * becomes sticky.
     */
    private void bindToolbar() {
        if (topicToolbar == null || topicInfo == null) {
            return;
        }

        topicToolbar.setTopicTitle(topicInfo.topicName, topicInfo.atted == 1);
        topicToolbar.setBarVisible(false);
    }


    /**
     * Identity mapping: the post type from the server is used directly as the pager index, e.g.
     * postType 1 selects page 1.
     */
    private int toPageIndex(int postType) {
        return postType;
    }


    private void initViewPager() {
        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), topicId);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }

                // currentPage is updated before the lookup so that later refresh, scroll and
                // publish handling target the newly shown fragment.
                currentPage = position;
                if (pagerAdapter != null) {
                    Fragment fragment = pagerAdapter.getFragment(currentPage);
                    if (fragment instanceof TopicPostListFragment) {
                        ((TopicPostListFragment) fragment).onSelected(null, pendingFirstLoad);
                    }

                    // Cleared after one selection, so only the first page selected after launch or
                    // after a publish sees true.
                    if (pendingFirstLoad) {
                        pendingFirstLoad = false;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
            }
        });
        // currentPage is still 0 here; the load callback may move the pager later.
        viewPager.setCurrentItem(currentPage);
    }

    private void initIndicator() {
        // Tab titles come from TopicPagerAdapter.getTitles, so indicator and pager share one list;
        // the titles use size 14.
        navigatorAdapter = new TextIndicatorAdapter(TopicPagerAdapter.getTitles(), 14.0F, 0);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // 9 dp of space between tabs, converted to pixels.
        commonNavigator.setSpace(DensityUtil.dpToPx(9.0F));
        commonNavigator.setIsNeedMargin(false);

        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
    }

    private void initRefreshLayout() {
        refreshLayout.e(false);
        refreshLayout.b(false);
        refreshLayout.c(false);
        // Pull-to-refresh is routed to onRefreshRequested.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefreshRequested);
        refreshLayout.e(2.0f);
    }

    /**
     * Only the fragment on screen is refreshed, and it is given refreshLayout::b to call; other
     * pages are left alone.
     */
    private void onRefreshRequested(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        q.i();

        Fragment fragment = pagerAdapter.getFragment(currentPage);
        if (fragment instanceof TopicPostListFragment) {
            ((TopicPostListFragment) fragment).refresh(refreshLayout::b);
        }
    }

    private void loadTopicDetail() {
        // ViewModelProviders scopes the model to this activity, so its hotTime carries over
        // between loads made through it.
        TopicDetailModel model = ViewModelProviders.of(this).get(TopicDetailModel.class);
        model.loadDetail(topicId, openFrom, postId, postPosition, new TopicDetailModel.TopicDetailCallback() {
            @Override
            public void onLoaded(TopicInfoBean topicInfo, int postType, int hasMore, int hotType, String lastCursor, List<Integer> publishTypes, List<PostInfo> posts) {
                // Without a bean, whatever topic was bound at launch stays in place.
                if (topicInfo != null) {
                    TopicDetailActivity.this.topicInfo = topicInfo;

                    bindTopicHeader();
                    bindToolbar();
                }

                if (pagerAdapter != null) {
                    // Posts go to the fragment at index postType and the pager then switches
                    // there, so for postType 1 page 1 is filled and shown.
                    Fragment fragment = pagerAdapter.getFragment(toPageIndex(postType));
                    if (fragment instanceof TopicPostListFragment) {
                        ((TopicPostListFragment) fragment).onTopicPostsLoaded(posts, lastCursor, hasMore == 1, hotType);
                    }
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(toPageIndex(postType));
                }
            }

            @Override
            public void onLoadFailed() {
                // On failure only refreshLayout.b() runs; header, toolbar and pager keep their
                // current state.
                if (refreshLayout != null) {
                    refreshLayout.b();
                }
            }
        });
    }

    private void initScrollView() {

        // The scroll view asks for the scrollable child on demand, so it always follows
        // currentPage; it gets null when that page is not a TopicPostListFragment.
        scrollView.setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {

                Fragment fragment = pagerAdapter.getFragment(currentPage);
                if (fragment instanceof TopicPostListFragment) {
                    return ((TopicPostListFragment) fragment).getScrollableView();
                }
                return null;
            }
        });

        scrollView.setOnScrollListener(new HeaderScrollView.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int h) {
                // Refresh is allowed only while the scroll view reports canRefresh, and the
                // toolbar bar shows only while the header is sticky.
                refreshLayout.c(scrollView.canRefresh());
                refreshLayout.h(scrollView.canRefresh());

                topicToolbar.setBarVisible(scrollView.isSticky());
            }
        });
    }

    private void observeEvents() {
        // Observers are tied to this activity's lifecycle, so they stop receiving events when it
        // is destroyed.
        LiveEventBus.get().with("publish_new_post", EventPublishNewPost.class).observe(this, new Observer<EventPublishNewPost>() {
            @Override
            public void onChanged(@Nullable EventPublishNewPost eventPublishNewPost) {
                if (viewPager == null || eventPublishNewPost == null || eventPublishNewPost.postDataBean == null) {
                    return;
                }

                // A post published while page 0 is shown switches to page 1 and flags it as a
                // first load instead of inserting the post; on any other page the post is added to
                // the current list.
                if (currentPage == 0) {
                    pendingFirstLoad = true;
                    viewPager.setCurrentItem(1);
                } else {
                    Fragment fragment = pagerAdapter.getFragment(currentPage);
                    if (fragment instanceof TopicPostListFragment) {
                        ((TopicPostListFragment)fragment).addPost(eventPublishNewPost.postDataBean);
                    }
                }

                // Both branches then check notification permission, passing 2, and notify
                // ComposeNavigator of the new post.
                PushPermissionManager.getInstance().checkNotificationPermission(TopicDetailActivity.this, 2);
                ComposeNavigator.getInstance().onPostPublished(TopicDetailActivity.this);

            }
        });

        // Every publish_new_post_pass event may show the rating guide dialog.
        LiveEventBus.get().with("publish_new_post_pass", RefreshEvent.class).observe(this, new Observer<RefreshEvent>() {
            @Override
            public void onChanged(@Nullable RefreshEvent refreshEvent) {
                RatingGuideDialogManager.INSTANCE.mayShowRatingGuideDialogOnPostNew(TopicDetailActivity.this);
            }
            
        });
    }

    /**
     * Delivered on the main thread for every VoteEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followStatusChanged(VoteEvent voteEvent)
    {
        if(topicToolbar != null && topicInfo != null)
        {
            // The toolbar is re-read from the current topicInfo once one is bound, and the fan
            // count is refreshed on every VoteEvent.
            topicToolbar.setFollowStatus(topicInfo.atted == 1);
        }
        if (topicInfo != null)
            topicHeaderView.updateFansCount();
    }
}
