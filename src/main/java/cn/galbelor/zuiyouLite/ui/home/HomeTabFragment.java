/*
 * Hosts the home screen's tab pager: a ViewPager of RecommendFragment pages driven by a list of
 * NavigatorTag entries, with a MagicIndicator tab strip fed by HomeTabNavigatorAdapter. Event-bus
 * observers registered in onAttach request a refresh, a deferred tab switch, or a jump back after
 * publishing. onViewCreated binds views and then builds tags, pager and indicator in that order.
 * The navigator adapter holds the pager only while the fragment is resumed. The static
 * currentPosition and currentTabName are shared with the adapters, and header buttons reach
 * onClick through the ButterKnife binding.
 */
package cn.galbelor.zuiyouLite.ui.home;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jzvd.q;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.instance.RatingGuideDialogManager;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.draft.UploadView;
import cn.galbelor.zuiyouLite.event.EventPublishNewPost;
import cn.galbelor.zuiyouLite.event.IndexEvent;
import cn.galbelor.zuiyouLite.event.RecordEvent;
import cn.galbelor.zuiyouLite.event.RefreshEvent;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.contact.SeekFriendsActivity;
import cn.galbelor.zuiyouLite.ui.recommend.RecommendFragment;
import cn.galbelor.zuiyouLite.ui.setting.FeedbackActivity;
import cn.galbelor.zuiyouLite.util.ShareHelper;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.melsania.web.WebRequest;
import cn.galbelor.zuiyouLite.track.contacts.ContactsTracker;

import com.solvevio.liveeventbus.LiveEventBus;

import java.util.LinkedList;
import java.util.List;

public class HomeTabFragment extends Fragment implements LifecycleOwner, ViewPager.OnPageChangeListener {

    /**
     * Static so that HomeTabNavigatorAdapter can preselect the matching title; loadNavTags resets
     * it to 0 and currentTabName to the first tag's ename.
     */
    public static int currentPosition = 0;
    public static String currentTabName = "";

    @BindView(R.id.home_viewpager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.uploadView)
    UploadView uploadView;
    @BindView(R.id.recommend_refresh_new)
    View refreshIconNew;

    private HomeTabPagerAdapter pagerAdapter;
    private HomeTabNavigatorAdapter tabNavigatorAdapter;
    private Unbinder unbinder;
    private int lastSelectedPage;
    private List<NavigatorTag> navTags;

    /**
     * A tab switch requested through the event bus is only recorded here and applied in onResume;
     * -1 means no request has been made.
     */
    private int pendingTabIndex = -1;
    private boolean pendingTabSwitch;
    /**
     * Set in initViews so the first onPageSelected after the view is built does not overwrite
     * lastSelectedPage.
     */
    private boolean pageSelectSuppressed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All three observers take this fragment as their lifecycle owner, so deliveries follow
        // the fragment's lifecycle without manual removal.
        LiveEventBus
                .get()
                .with("event_refresh", RefreshEvent.class)
                .observe(this, event -> refreshCurrentRecommend(event));
        LiveEventBus
                .get()
                .with("home_pager_move", IndexEvent.class)
                .observe(this, event -> onHomePagerMove(event));
        LiveEventBus
                .get()
                .with("publish_new_post", EventPublishNewPost.class)
                .observe(this, new Observer<EventPublishNewPost>() {
                    @Override
                    public void onChanged(EventPublishNewPost eventPublishNewPost) {
                        onPublishNewPost(eventPublishNewPost);
                    }

                    // Only an event carrying post data acts. The pager and indicator move back to
                    // currentPosition, guarded because the views are null before binding and after
                    // unbind.
                    public void onPublishNewPost(EventPublishNewPost event) {
                        if (event != null && event.postDataBean != null) {
                            if (viewPager != null && indicator != null) {
                                viewPager.setCurrentItem(currentPosition);
                                indicator.setCurrentIndex(currentPosition);
                            }
                        }
                    }
                });
    }

    private void refreshCurrentRecommend(RefreshEvent event) {
        refreshCurrentPage();
    }

    private void onHomePagerMove(IndexEvent event) {
        if (event == null) {
            return;
        }
        // Only indices 0 through 4 are accepted. For example, index 2 records a pending switch,
        // and the next onResume moves the pager to page 2 if it is showing another page.
        if (event.index >= 0 && event.index <= 4) {
            pendingTabSwitch = true;
            pendingTabIndex = event.index;

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because initViews touches refreshIconNew. loadNavTags inside
        // initViews must run before setupViewPager, whose adapters take navTags, and
        // setupViewPager must run before setupIndicator, which hands the navigator adapter to the
        // navigator.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        setupViewPager();
        setupIndicator();
        viewPager.setCurrentItem(currentPosition);
        indicator.setCurrentIndex(currentPosition);
        // From here on, UploadView observes this fragment's lifecycle.
        getLifecycle().addObserver(uploadView);
        uploadView.applyMargins(0, 10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigator adapter gets the pager only while resumed, so title taps during a pause
        // are ignored by the null check in its selectPage.
        if (tabNavigatorAdapter != null) {
            tabNavigatorAdapter.setViewPager(viewPager);
        }
        // The pending flag is cleared only when a switch is actually made; if the pager already
        // shows the requested page, the flag stays set.
        if (pendingTabSwitch && viewPager != null)
            if ((viewPager.getCurrentItem() != pendingTabIndex)) {
                viewPager.setCurrentItem(pendingTabIndex);
                pendingTabSwitch = false;
            }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tabNavigatorAdapter != null) {
            tabNavigatorAdapter.detachViewPager();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound view fields, which is why the other callbacks check viewPager and
        // indicator for null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    void loadNavTags() {
        // Only one tab exists: the recommend page with ename "all". currentTabName and
        // currentPosition are reset to match it.
        navTags = new LinkedList<>();
        NavigatorTag navigatorTag = new NavigatorTag("all",
                StringRes.getString3(R.string.tabpage_title_recomnd));
        navTags.add(navigatorTag);
        currentTabName = navTags.get(0).ename;
        currentPosition = 0;
    }

    private void initViews() {
        loadNavTags();
        refreshIconNew.setOnClickListener(view -> onRefreshIconClick(view));
        // The refresh icon starts hidden; when clicked, it refreshes the current page and spins.
        refreshIconNew.setVisibility(View.GONE);
        pageSelectSuppressed = true;
    }

    private void onRefreshIconClick(View view) {
        refreshCurrentPage();
        animateRefreshIcon();
    }

    private void animateRefreshIcon() {
        try {
            ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIconNew, "rotation",
                    new float[]{0F, 360F});
            // One repeat means the 0 to 360 degree turn plays twice at 500 ms each, about one
            // second in total. Any animator failure is only printed.
            animator.setRepeatCount(1);
            animator.setDuration(500L);
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager() {
        tabNavigatorAdapter = new HomeTabNavigatorAdapter();
        tabNavigatorAdapter.setData(navTags);
        pagerAdapter = new HomeTabPagerAdapter(getChildFragmentManager(), navTags);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive instead of destroying them
        // when they scroll away.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);
    }

    private void setupIndicator() {
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setSpace(DensityUtil.dp2px(10.0F));
        navigator.setIsNeedMargin(false);
        navigator.setAdapter(tabNavigatorAdapter);
        indicator.setNavigator(navigator);
    }

    @OnClick({R.id.seek_friends, R.id.frag_slide_menu, R.id.frag_follow_publish, R.id.feedback})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_slide_menu:
                // The side menu is not opened here; a RecordEvent is posted on the
                // "click_homepage_left_menu" channel for whatever observes it.
                LiveEventBus.get().with("click_homepage_left_menu").post(new RecordEvent());
                break;
            case R.id.seek_friends:
                SeekFriendsActivity.start(getContext());
                ContactsTracker.trackClick("index", "index");
                break;
            case R.id.feedback:
                FeedbackActivity.start(getContext(), WebRequest.create(getString(R.string.my_helps_web_title),
                        ApiHelper.getUrl("http://$$/feedback/create")));
                break;
            case R.id.frag_follow_publish:
                // getContext returns null once the fragment is detached, so the share popup,
                // anchored at the tapped view, is shown only while attached.
                Context context = getContext();
                if (context != null) {
                    ShareHelper.show(context, v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        RatingGuideDialogManager.INSTANCE.mayShowRatingGuideDialogOnTabChange(getContext());
        if (q.c() != null) {
            q.c().stopPlayback();
        }
        if (indicator != null) {
            indicator.setCurrentIndex(position);
        }
        // The indicator is moved first, so the strip also follows programmatic switches. The tab
        // name is then taken from the tag at the selected position.
        if (navTags != null && !navTags.isEmpty() && navTags.get(position) != null) {
            currentTabName = navTags.get(position).ename;
        }
        // While suppressed, lastSelectedPage keeps its old value, and then the flag is cleared.
        // After view creation, the first selection leaves it at its previous value, and a later
        // move to page 1 sets it to 1.
        int tpl = this.lastSelectedPage;
        if (!pageSelectSuppressed) {
            tpl = position;
        }
        pageSelectSuppressed = false;
        lastSelectedPage = tpl;
    }


    /**
     * Both the refresh event and the refresh icon end up here. A refresh happens only when the
     * pager and adapter exist and the primary fragment tracked by HomeTabPagerAdapter is a
     * RecommendFragment, which then scrolls to its top and reloads.
     */
    private void refreshCurrentPage() {
        if (pagerAdapter == null || viewPager == null) return;
        if (viewPager.getCurrentItem() < 0 || viewPager.getCurrentItem() > pagerAdapter.getCount()) {
            return;
        }
        Fragment f = pagerAdapter.getCurrentFragment();
        if (f == null) return;
        if (f instanceof RecommendFragment) {
            ((RecommendFragment) f).scrollToTopAndRefresh();
        }
    }
}
