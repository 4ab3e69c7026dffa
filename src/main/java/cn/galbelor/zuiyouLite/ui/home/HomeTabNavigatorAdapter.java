/*
 * Supplies the home tab strip with one colored title per NavigatorTag and a short underline
 * indicator. Each title starts selected or deselected according to
 * HomeTabFragment.currentPosition. Tapping a title jumps the attached ViewPager to its page
 * without animation. The fragment attaches the pager in onResume and detaches it in onPause.
 */
package cn.galbelor.zuiyouLite.ui.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.galbelor.base.util.RecyclerViewUtils;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.widget.indicator.ColorTitleView;
import cn.galbelor.zuiyouLite.widget.indicator.IndicatorView;
import cn.galbelor.zuiyouLite.widget.indicator.TitleView;
import cn.galbelor.zuiyouLite.widget.indicator.LineIndicatorView;
import cn.galbelor.zuiyouLite.widget.indicator.NavigatorAdapter;

import java.util.LinkedList;
import java.util.List;

public class HomeTabNavigatorAdapter extends NavigatorAdapter {

    private List<NavigatorTag> navTags = new LinkedList<>();
    private List<View> titleViews = new LinkedList<>();
    private ViewPager viewPager;

    /**
     * Copies the tags into this adapter's own list rather than keeping the caller's, discards
     * previously created title views, and asks the navigator to rebuild.
     */
    public void setData(List<NavigatorTag> tags) {
        if (navTags == null) {
            navTags = new LinkedList<>();
        }
        if (titleViews == null) {
            titleViews = new LinkedList<>();
        }
        navTags.clear();;
        titleViews.clear();;
        navTags.addAll(tags);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void detachViewPager() {
        this.viewPager = null;
    }

    @Override
    public int getCount() {
        return navTags == null ? 0 : navTags.size();
    }

    @Override
    public TitleView getTitleView(Context context, final int index) {
        final NavigatorTag tag = navTags.get(index);
        ColorTitleView titleView = new ColorTitleView(context);
        titleView.setText(tag.name);
        titleView.setNormalColor(context.getResources().getColor(R.color.CO_T11));
        titleView.setSelectedColor(context.getResources().getColor(R.color.CO_T1));
        if (index == HomeTabFragment.currentPosition) {
            titleView.onSelected(index, getCount());
        } else {
            titleView.onDeselected(index, getCount());
        }
        titleView.setOnClickListener((v) -> selectPage(index, v));
        if (titleViews == null) {
            titleViews = new LinkedList<>();
        }
        titleViews.add(titleView);
        return titleView;
    }

    /**
     * Does nothing while no pager is attached. The jump skips smooth scrolling, so intermediate
     * pages are not scrolled through, and any exception is printed rather than thrown.
     */
    private void selectPage(int index, View view) {
        if (viewPager != null) {
            try {
                viewPager.setCurrentItem(index, false);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public IndicatorView getIndicator(Context context) {
        LineIndicatorView indicator = new LineIndicatorView(context);
        indicator.setMode(0);
        // The underline color comes from the skin library's resources, so it follows the active
        // skin. Its 2 dp height and 7.6 dp width are converted to pixels for this device.
        indicator.setColors(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_BTN));
        indicator.setLineHeight(RecyclerViewUtils.toPx(context.getResources(), 2.0F));
        indicator.setLineWidth(RecyclerViewUtils.toPx(context.getResources(), 7.6F) * 1.0F);
        return indicator;
    }

    @Override
    public float getTitleWeight(int index) {
        // Every title gets the same weight.
        return 1.0F;
    }
}
