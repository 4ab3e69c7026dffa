/*
 * Shows three trend tabs in a pager with a matching indicator, opening on the tab the caller
 * chose. start() packs the trend type and a report tag into the intent, and onCreate reads them
 * back. onCreate then builds three NavigatorTag entries and creates the indicator and the pager
 * from that one tag list. Page changes are passed to the indicator and reported with the tab's
 * resource name. The navigator adapter is linked to the pager only between onResume and onPause.
 */
package cn.galbelor.zuiyouLite.ui.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.analytics.resource.ResourceReporter;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.home.HomeTabNavigatorAdapter;
import cn.galbelor.zuiyouLite.ui.home.HomeTabPagerAdapter;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.indicator.CommonNavigator;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

public class TrendActivity extends BaseActivity {

    @BindView(R.id.indicator)
    MagicIndicator mIndicator;

    @BindView(R.id.pager)
    TBViewPager mPager;

    // 指定打开页面
    private int trendType;

    private HomeTabNavigatorAdapter navigatorAdapter;
    private HomeTabPagerAdapter pagerAdapter;
    /**
     * Shared by the indicator adapter and the pager adapter, so tab order matches in both; it is
     * filled in initIndicator, which has to run before initPager.
     */
    private List<NavigatorTag> tags = new ArrayList<>();
    /** 上报标志 */
    private String buttonType;

    public static void start(Context context, int trendType, String buttonType) {
        Intent intent = new Intent(context, TrendActivity.class);
        intent.putExtra("BUNDLE_TREND_TYPE", trendType);
        intent.putExtra("BUNDLE_BUTTON_TYPE", buttonType);
        context.startActivity(intent);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend);
        if (getIntent() == null) {
            return;
        }
        // Defaults to 1 when the extra is missing, which opens the first tab.
        trendType = getIntent().getIntExtra("BUNDLE_TREND_TYPE", 1);
        buttonType = getIntent().getStringExtra("BUNDLE_BUTTON_TYPE");
        initIndicator();
        initPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Links again on every resume, pairing with the detach in onPause.
        if (navigatorAdapter != null) {
            navigatorAdapter.setViewPager(mPager);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (navigatorAdapter != null) {
            navigatorAdapter.detachViewPager();
        }
    }

    private void initIndicator() {
        tags.add(new NavigatorTag("emotion", StringRes.getString3(R.string.trend_emotion)));
        tags.add(new NavigatorTag("music", StringRes.getString3(R.string.trend_music)));
        tags.add(new NavigatorTag("muslim", StringRes.getString3(R.string.trend_muslim)));

        navigatorAdapter = new HomeTabNavigatorAdapter();
        navigatorAdapter.setData(tags);
        //设置indicator
        CommonNavigator navigator = new CommonNavigator(this);
        // 10dp between tabs, converted to pixels for this screen.
        navigator.setSpace(DensityUtil.dp2px(10.0F));
        navigator.setIsNeedMargin(false);
        navigator.setAdjustMode(true);
        navigator.setAdapter(navigatorAdapter);
        mIndicator.setNavigator(navigator);
    }

    private void initPager() {
        pagerAdapter = new HomeTabPagerAdapter(getSupportFragmentManager(), tags);

        mPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive once they have been created, since no page has
        // more than two others.
        mPager.setOffscreenPageLimit(2);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mIndicator != null) {
                    mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.onPageSelected(position);
                }
                // 数据上报 - emotion,music,muslim
                ResourceReporter.reportResourceClick((position == 0 ? "index-emotion" : (position == 1 ? "index-music" : "index-muslim")), buttonType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mIndicator != null) {
                    mIndicator.onPageScrollStateChanged(state);
                }
            }
        });

        // Maps the caller's type to a page index: 1 gives 0, 2 gives 1, and anything else gives 2.
        // For example, a trendType of 3 opens the third tab.
        int trendType = 2;
        if (this.trendType == 1) {
            trendType = 0;
        } else if (this.trendType == 2) {
            trendType = 1;
        }
        // The listener is already attached, so moving off page 0 here fires onPageSelected and
        // sends a report for the opening tab.
        mPager.setCurrentItem(trendType);
    }

    @OnClick({R.id.back})
    public void onClick() {
        finish();
    }
}
