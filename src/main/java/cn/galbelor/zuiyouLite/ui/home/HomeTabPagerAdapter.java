/*
 * Feeds the home ViewPager one RecommendFragment per NavigatorTag and remembers which one is
 * primary, so HomeTabFragment can refresh it. No pager state is saved, and state restore tolerates
 * failures.
 */
package cn.galbelor.zuiyouLite.ui.home;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.ui.recommend.RecommendFragment;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.List;

public class HomeTabPagerAdapter extends FragmentPagerAdapter {

    private List<NavigatorTag> navTags;
    private Fragment currentFragment;

    public HomeTabPagerAdapter(FragmentManager fm, List<NavigatorTag> navTagList) {
        super(fm);
        // The list is held by reference, so it is the same list HomeTabFragment built.
        navTags = navTagList;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list, or a position past the end, yields null instead of a fragment.
        if (CollectionUtils.isEmpty(navTags) || position > (navTags.size() - 1)) {
            return null;
        }
        return RecommendFragment.newInstance(navTags.get(position));
    }

    @Override
    public int getCount() {
        return navTags == null ? 0 : navTags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (navTags != null && position < navTags.size()) {
            return navTags.get(position).name;
        }
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, getClass().getClassLoader());
        } catch (Exception e) {
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only RecommendFragment instances are recorded; a non-null object of another type leaves
        // the previous value in place.
        if (object == null) {
            currentFragment = null;
        } else if (object instanceof RecommendFragment) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    Fragment getCurrentFragment() {
        return currentFragment;
    }
}
