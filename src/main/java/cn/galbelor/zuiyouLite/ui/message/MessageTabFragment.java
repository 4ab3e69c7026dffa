/*
 * Hosts the message section: a ViewPager of NotifyMsgFragment pages under a MagicIndicator title
 * strip, plus a back button that forwards to the activity. Swipes and indicator clicks write the
 * position to the static currentPage, which ChatFragment reads to decide whether to refresh. The
 * fragment stays on EventBus from attach to detach. It ties the indicator adapter and page
 * listener to the pager only between onResume and onPause, and posts a SwipeEvent on each resume.
 */
package cn.galbelor.zuiyouLite.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.event.SwipeEvent;
import cn.galbelor.zuiyouLite.push.c.PushCount;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyMsgFragment;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;
import cn.galbelor.zuiyouLite.widget.indicator.TextIndicatorAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageTabFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Static, so the value outlives any one instance and can be read by other fragments;
     * initViewPager resets it to 0 for each new view.
     */
    public static int currentPage;

    @BindView(R.id.msg_viewpager)
    ViewPager viewPager;

    @BindView(R.id.indicator)
    MagicIndicator indicator;

    @BindView(R.id.title)
    TextView mTitle;

    /**
     * The single title makes getCount return 1, so the pager holds one page.
     */
    private String[] titles = {StringRes.getString3(R.string.common_str_1018)};

    private Unbinder unbinder;
    private TextIndicatorAdapter titleAdapter;

    public static MessageTabFragment newInstance() {
        return new MessageTabFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering in onAttach and unregistering in onDetach keeps PushCount delivery tied to
        // the fragment's attachment, not to its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before both init calls, which use viewPager and indicator.
        unbinder = ButterKnife.bind(this, view);
        initListeners();
        initViewPager();
        initIndicator();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (titleAdapter != null) {
            // The title adapter is bound to the pager only while resumed; onPause undoes both this
            // and the listener below.
            titleAdapter.bindViewPager(viewPager);
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
        // A SwipeEvent is posted on every resume, including returns from the background.
        EventBus.getDefault().post(new SwipeEvent());

    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (titleAdapter != null) {
            titleAdapter.unbindViewPager();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initListeners() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator is null after unbind, so scroll events reaching a destroyed view are
        // dropped.
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (indicator != null) {
            indicator.onPageSelected(position);
        }

        if (position == currentPage)
            return;

        // Every page selection is recorded in the shared static that ChatFragment checks.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(final PushCount pushCount) {
        if (titleAdapter == null)
            return;
    }

    @OnClick(R.id.back)
    public void onClick() {
        // Once the fragment is detached there is no activity, and the tap does nothing.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Feeds NotifyMsgFragment pages to the pager. It remembers the page currently shown and saves
     * no pager state.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private Fragment currentFragment;

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is returned for every position; FragmentPagerAdapter only asks for
            // one when none is already attached under that position's tag.
            return NotifyMsgFragment.newInstance();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // State is restored with this adapter's own class loader, and any failure is
            // swallowed, so bad saved state leaves the pager to build its pages again.
            try {
                super.restoreState(state, getClass().getClassLoader());
            } catch (Exception e) {
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment the pager currently treats as primary before passing the call
            // on.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state, so restoreState receives nothing from this
            // adapter.
            return null;
        }
    }

    private void initViewPager() {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Up to two pages on each side of the current one stay created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // Resets the static along with the pager, so a value left from an earlier view does not
        // survive.
        currentPage = 0;
    }

    private void initIndicator() {
        titleAdapter = new TextIndicatorAdapter(titles, 16, 0);
        titleAdapter.setOnItemClickListener(new TextIndicatorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click only records the position here; it does not move the pager itself.
                currentPage = position;
            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode is turned on, and the 9dp gap is converted to pixels for the current screen
        // density.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSpace(DensityUtil.dp2px(9.0F));
        commonNavigator.setIsNeedMargin(false);
        commonNavigator.setAdapter(titleAdapter);
        indicator.setNavigator(commonNavigator);
    }
}
