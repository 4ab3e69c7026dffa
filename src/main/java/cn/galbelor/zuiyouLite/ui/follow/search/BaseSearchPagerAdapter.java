/*
 * Supplies two search tabs to a ViewPager. Position 0 builds a member search fragment and position
 * 1 builds a topic search fragment.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.galbelor.zuiyouLite.ui.base.BaseFragmentPagerAdapter;
import cn.galbelor.zuiyouLite.ui.follow.search.member.MemberSearchFragment;
import cn.galbelor.zuiyouLite.ui.follow.search.topic.TopicSearchFragment;

public class BaseSearchPagerAdapter extends BaseFragmentPagerAdapter<BaseSearchFragment> {

    @Override
    public Fragment getItem(int i) {
        return createFragment(i);
    }

    BaseSearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseSearchFragment createFragment(final int i) {
        switch (i) {
            case 0:
               return MemberSearchFragment.newInstance();
            case 1:
               return TopicSearchFragment.newInstance();
        }
        // Any other position yields null; getCount returning 2 keeps the pager within positions 0
        // and 1.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }


}
