/*
 * Builds a member's profile screen from a header, a pager of post lists, a pull-to-refresh wrapper
 * and one of two toolbars, chosen by the "bundle_from_type" argument. newInstance stores the
 * member id and source type as arguments. onViewCreated reads them, sets up the view model,
 * toolbar, refresh layout, pager and indicator in that order, and then calls loadMemberDetail. Its
 * success callback fills the header, hands the first page its posts, adds counts to the tab titles
 * and binds the header scroll container. The root view is cached across view recreations, so a
 * returning view skips setup and only reloads data, while EventBus handlers keep follow status and
 * own-profile edits in step.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.jzvd.j;
import cn.jzvd.q;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.event.FollowEvent;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.event.TimeEvent;
import cn.galbelor.zuiyouLite.json.member.MemberDetailJson;
import cn.galbelor.zuiyouLite.push.c.PushCount;
import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.ui.follow.search.event.ValueHolder;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.user.UserFollowHelper;
import cn.galbelor.zuiyouLite.ui.user.post.PostListFragment;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollFragment;
import cn.galbelor.zuiyouLite.widget.headscroll.HeaderScrollView;
import cn.galbelor.zuiyouLite.widget.headscroll.ScrollableHelper.ScrollableContainer;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TextIndicatorAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberProfileFragment extends BaseFragment implements ScrollableContainer {
    /**
     * Titles for the viewer's own profile; setupIndicator and the load callback read only indices
     * 0 and 2.
     */
    private static final int[] tabTitleResIds = new int[]{
            R.string.member_tab_title_post,
            R.string.member_tab_title_comment,
            R.string.member_tab_title_likes
    };

    /**
     * Titles for someone else's profile, read at indices 0 and 1.
     */
    private static final int[] otherTabTitleResIds = new int[]{
            R.string.member_tab_title_post,
            R.string.member_tab_title_likes
    };

    @BindView(R.id.member_info_refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.member_info_toolbar)
    MemberToolbar memberToolbar;
    @BindView(R.id.me_tab_toolbar)
    MeTabToolbar mMeTabToolbar;

    @BindView(R.id.member_info_header_view)
    MemberHeaderView memberHeaderView;

    @BindView(R.id.member_info_loading_view)
    CustomLoadingView loadingView;
    @BindView(R.id.member_info_empty_view)
    CustomEmptyView emptyView;

    @BindView(R.id.member_info_indicator)
    MagicIndicator indicator;

    @BindView(R.id.member_info_scroll)
    HeaderScrollView scrollView;

    @BindView(R.id.member_info_viewpager)
    TBViewPager viewPager;
    /**
     * Shown on a successful load and set to GONE on failure, while the empty view takes its place.
     */
    @BindView(R.id.container)
    View container;

    /**
     * Visible by default; the page listener hides it only on page 1 of the viewer's own profile.
     */
    @BindView(R.id.divider_below_indicator)
    View dividerBelowIndicator;

    private MemberDetailModel viewModel;

    /**
     * Set when onCreateView finds the cached rootView; together with a loaded memberInfo it makes
     * onViewCreated only reload data.
     */
    private boolean viewReused = false;
    /**
     * Null until the first successful load; avatar preview and the follow-status handler check it
     * before use.
     */
    private MemberInfoBean memberInfo;
    private ProfilePagerAdapter pagerAdapter;
    private TextIndicatorAdapter indicatorAdapter;

    /**
     * Inflated once and handed back on every later onCreateView, so views and listeners set up the
     * first time survive view recreation.
     */
    private View rootView;

    /**
     * "member_detail" selects MemberToolbar and any other value selects MeTabToolbar; initToolbar
     * and onScroll both call equals on it, so it must be non-null once setup runs.
     */
    String fromType;

    /**
     * The member id must be positive, or onViewCreated returns before any setup or request.
     */
    public static MemberProfileFragment newInstance(long memberId, String fromType) {
        Bundle argument = new Bundle();
        argument.putLong("bundle_member_id", memberId);
        argument.putString("bundle_from_type", fromType);

        MemberProfileFragment f = new MemberProfileFragment();
        f.setArguments(argument);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates the layout; later calls reuse the same tree and mark it as
        // reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_member_profile, container, false);
        } else {
            viewReused = true;
        }
        // A view can have only one parent, so the cached root is detached from its previous
        // container; otherwise the framework would throw when attaching it again.
        ViewGroup weakContainer = (ViewGroup) rootView.getParent();
        if (weakContainer != null) {
            weakContainer.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs again on a reused view, and registering the same subscriber twice
        // makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The reused root still holds the adapters and listeners from its first setup, so only the
        // data is fetched. If the first load never succeeded, memberInfo is null and full setup
        // runs again.
        if (viewReused && this.memberInfo != null) {
            loadMemberDetail(memberInfo.id);
            return;
        }
        Bundle bundle = getArguments();
        if (bundle == null) return;

        long mid = bundle.getLong("bundle_member_id");
        // A missing id reads as 0 from the bundle, which also stops here.
        if (mid <= 0) return;

        fromType = bundle.getString("bundle_from_type");

        // 初始化ViewModel
        initViewModel();

        // Order matters: loadMemberDetail needs viewModel, and its success callback writes into
        // pagerAdapter and indicatorAdapter, so those must exist before the request.
        initToolbar();
        // 初始化刷新控件
        setupRefreshLayout(mid);
        // 初始化ViewPager
        setupViewPager(mid);
        // 初始化Indicator
        setupIndicator(mid);
        // 请求用户信息
        loadMemberDetail(mid);

        // The loading view is shown only when the fragment is visible; both callbacks hide it.
        if (isVisibleToUser()) {
            loadingView.show(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The indicator is bound to the pager only while the fragment is resumed and unbound in
        // onPause.
        if (indicatorAdapter != null) {
            indicatorAdapter.bindViewPager(viewPager);
        }
        // The me tab's title bar re-reads its new-version dot, as the guest's does.
        mMeTabToolbar.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (indicatorAdapter != null) {
            indicatorAdapter.unbindViewPager();
        }
        if (j.g()) q.g();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated; the next onViewCreated registers again.
        EventBus.getDefault().unregister(this);
    }

    private void initViewModel() {
        // Scoped to this fragment, so the same model instance is returned for it across
        // recreation.
        viewModel = ViewModelProviders.of(this).get(MemberDetailModel.class);
    }

    private void initToolbar() {
        // 个人主页
        if (fromType.equals("member_detail")) {
            this.memberToolbar.setVisibility(View.VISIBLE);
            // Handles only back clicks; bindMemberToolbar replaces this listener after the first
            // successful load.
            memberToolbar.setToolbarClickListener(type -> {
                handleBackClick(type);
            });
            this.mMeTabToolbar.setVisibility(View.GONE);
        } else {
            // 个人中心
            this.memberToolbar.setVisibility(View.GONE);
            this.mMeTabToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 0 equals MemberToolbar.TYPE_BACK; the activity is finished only when it is a
     * MemberProfileActivity, so any other host stays open.
     */
    private void handleBackClick(int type) {
        if (type == 0) {
            if (getActivity() != null && getActivity() instanceof MemberProfileActivity) {
                getActivity().finish();
            }
        }
    }

    private void setupRefreshLayout(final long memberId) {
        this.refreshLayout.e(false);
        this.refreshLayout.b(false);
        this.refreshLayout.d(false);
        this.refreshLayout.d(true);
        this.refreshLayout.k(false);
        // Pull-to-refresh re-runs loadMemberDetail with the member id captured at setup.
        this.refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(memberId, refreshLayout));
    }

    private void onRefresh(final long memberId, RefreshLayout refreshLayout) {
        loadMemberDetail(memberId);
    }

    private void setupViewPager(final long memberId) {
        if (getActivity() == null) return;

        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager(), memberId);
        viewPager.setAdapter(pagerAdapter);
        // Keeps pages up to three positions from the current one attached, so switching tabs does
        // not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        // Pager events are forwarded to the indicator by hand and also drive the divider below it.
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
                dividerBelowIndicator.setVisibility(View.VISIBLE);
                // Example: when the logged-in id and memberId are both 42, selecting position 1
                // hides the divider; any other position or member shows it.
                if (position == 1 && memberId == AppStore.getAccountManager().getUserId()) {
                    dividerBelowIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) indicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Builds plain titles without counts; a successful load later replaces both with the title
     * plus a count.
     */
    private void setupIndicator(long memberId) {
        boolean isMyself = memberId == AppStore.getAccountManager().getUserId();
        String[] titles = new String[2];
        if (isMyself) {
            titles[0] = getString(tabTitleResIds[0]);
            titles[1] = getString(tabTitleResIds[2]);
        } else {
            titles[0] = getString(otherTabTitleResIds[0]);
            titles[1] = getString(otherTabTitleResIds[1]);
        }

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        // The gap between titles is 9 dp converted to pixels for the current screen density.
        commonNavigator.setSpace(DensityUtil.dpToPx(9F));
        commonNavigator.setIsNeedMargin(false);
        indicatorAdapter = new TextIndicatorAdapter(titles, 14F, 0);
        commonNavigator.setAdapter(indicatorAdapter);
        indicator.setNavigator(commonNavigator);
    }

    /**
     * Shared by the first load, pull-to-refresh, the reused-view path and own-profile edits; every
     * result runs the same callback.
     */
    private void loadMemberDetail(long memberId) {
        viewModel.fetchMemberDetail(memberId, new MemberDetailModel.DetailCallback() {
            @Override
            public void onSuccess(MemberDetailJson detailJson) {
                // The response fields are read before the view check, so a response lacking
                // postListInfo would throw here even after the view is gone.
                List<PostInfo> postInfos = detailJson.postListInfo.postVisitableList();
                long postListTimeStamp = detailJson.postListInfo.time;
                boolean postListHasMore = detailJson.postListInfo.more == 1;

                // The binding's unbind sets container to null, so a result that arrives after the
                // views are released stops before touching them.
                if (container == null) return;
                if (loadingView != null) {
                    loadingView.hide(getActivity());
                }

                if (refreshLayout != null) {
                    refreshLayout.b();
                }

                memberInfo = detailJson.memberInfoBean;

                if (emptyView != null) {
                    emptyView.hide();
                    container.setVisibility(View.VISIBLE);
                }

                // Bind userView
                if (memberHeaderView != null) {
                    memberHeaderView.bindData(memberInfo, detailJson.likeNum, detailJson.recommendedNum);
                }

                // Page 0 receives the posts embedded in this response directly. If another page is
                // showing, it reloads itself; for example, with current item 1, page 0 gets the
                // posts and page 1 gets refresh(null).
                if (pagerAdapter != null) {
                    HeadScrollFragment f = pagerAdapter.getPageFragment(0);
                    if (f instanceof PostListFragment) {
                        ((PostListFragment) f).onDataLoaded(memberInfo.id, postInfos, postListTimeStamp, postListHasMore);
                    }
                    int currentItem = viewPager.getCurrentItem();
                    if (currentItem != 0) {
                        HeadScrollFragment subFragment = pagerAdapter.getPageFragment(currentItem);
                        if (subFragment != null) {
                            subFragment.refresh(null);
                        }
                    }
                }

                // 标签
                if (memberInfo.id == AppStore.getAccountManager().getUserId()) {
                    indicatorAdapter.setTitle(0, getString(tabTitleResIds[0]) + " " + detailJson.postCount);
                    indicatorAdapter.setTitle(1, getString(tabTitleResIds[2]) + " " + detailJson.likedCount);
                } else {
                    // 他人主页
                    indicatorAdapter.setTitle(0, getString(otherTabTitleResIds[0]) + " " + detailJson.postCount);
                    indicatorAdapter.setTitle(1, getString(otherTabTitleResIds[1]) + " " + detailJson.likedCount);
                }

                // Runs on every success, so the toolbar and scroll listeners are set again with
                // the latest memberInfo.
                bindMemberToolbar();
                setupScrollView();
            }

            @Override
            public void onFailure() {
                if (refreshLayout != null) refreshLayout.b();
                if (loadingView != null) {
                    loadingView.hide(getActivity());
                }
                if (emptyView != null) {
                    emptyView.showContent();
                    container.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Replaces the back-only listener from initToolbar with one that also handles the more button.
     */
    private void bindMemberToolbar() {
        memberToolbar.setMemberValue(memberInfo);
        this.memberToolbar.setToolbarClickListener(type -> onToolbarClick(type));
    }

    /**
     * Only back and more are handled; share, avatar and edit clicks are ignored here.
     */
    private void onToolbarClick(int type) {
        if (getActivity() == null) return;

        switch (type) {
            case MemberToolbar.TYPE_BACK:
                if (getActivity() != null && getActivity() instanceof MemberProfileActivity) {
                    getActivity().finish();
                }
                break;
            case MemberToolbar.TYPE_MORE:
                if (getActivity() == null) return;
                // Opens the report menu for the loaded member; this relies on memberInfo, which is
                // set before this listener is installed.
                UserFollowHelper.showMemberReportMenu(getActivity(), memberInfo.id);
                break;
        }
    }

    /**
     * Makes this fragment the scroll view's scrollable container, so the header scroll asks
     * getScrollableView for the current page's list.
     */
    private void setupScrollView() {
        scrollView.setCurrentScrollableContainer(this);
        scrollView.setScrollEnabled(true);
        scrollView.setOnScrollListener((offset, maxOffset) -> onScroll(offset, maxOffset));
        memberHeaderView.setOnHeaderViewClickListener(avatarRect -> showAvatarPreview(avatarRect));
    }

    /**
     * The visible toolbar's expanded state follows whether the header has collapsed. The refresh
     * layout takes one call pair for any positive offset and a different call at offset 0.
     */
    private void onScroll(int offset, int maxOffset) {
        if (fromType.equals("member_detail")) {
            memberToolbar.setExpanded(scrollView.isHeaderCollapsed());
        } else {
            mMeTabToolbar.setExpanded(scrollView.isHeaderCollapsed());
        }

        if (offset > 0) {
            refreshLayout.c(false);
            refreshLayout.f();
        } else {
            refreshLayout.c(true);
        }
    }

    /**
     * Opens a one-image fullscreen preview of the avatar and passes along the rectangle the header
     * reported for the click.
     */
    private void showAvatarPreview(Rect avatarRect) {
        if (memberInfo == null) return;
        if (getActivity() == null) return;

        ArrayList<ImageViewInfo> imageViewInfo = new ArrayList<>();
        ImageViewInfo avatarPreviewInfo = new ImageViewInfo(buildAvatarImageBean(), avatarRect, "other");
        avatarPreviewInfo.setPostId(memberInfo.id);
        avatarPreviewInfo.setOwnerType(1);
        imageViewInfo.add(avatarPreviewInfo);
        GPreviewBuilder.from(getActivity())
                .setData(imageViewInfo)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setDrag(false)
                .setFullscreen(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }

    /**
     * Only the id varies, holding the member's avatar id or 0 when no member is loaded; every
     * other field is a fixed constant.
     */
    private ServerImageBean buildAvatarImageBean() {
        ServerImageBean serverImageBean = new ServerImageBean();
        serverImageBean.id = (null == memberInfo) ? 0L : memberInfo.avatarId;
        serverImageBean.videoStatus = 0;
        serverImageBean.mp4Id = 0;
        serverImageBean.fmt = "";
        serverImageBean.width = 12;
        serverImageBean.height = 12;
        return serverImageBean;
    }

    @Nullable
    @Override
    public View getScrollableView() {
        // Returns null when the current page has no fragment yet, so the header scroll then has no
        // inner view to consult.
        HeadScrollFragment f = pagerAdapter.getPageFragment(viewPager.getCurrentItem());
        if (f != null) return f.getScrollableView();
        return null;
    }

    // Events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(PushCount unread) {
        if (unread == null) return;
        if (mMeTabToolbar == null) return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blockMember(FollowEvent event) {
        if (event == null || event.memberId == 0) return;
    }

    /**
     * Uses the event's postId as a member id and its page as the follow status. On a match it
     * updates the toolbar and the bean, then rebroadcasts the bean in a ValueHolder to other
     * subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followStatusChange(PageEvent event) {
        if (event == null || memberInfo == null || event.postId != memberInfo.id) return;
        if (memberToolbar != null) memberToolbar.setStatus(event.page);
        if (memberInfo != null) {
            memberInfo.followStatus = event.page;
            EventBus.getDefault().post(new ValueHolder<>(memberInfo));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void infoChange(TimeEvent event) {
        // The event's time field is compared with user ids. The fragment reloads only when it
        // equals the logged-in user and this fragment was created for that same id.
        if (event == null || event.time != AppStore.getAccountManager().getUserId()) return;
        if (getArguments() == null || getArguments().getLong("bundle_member_id") != event.time) return;
        loadMemberDetail(event.time);
    }
}
