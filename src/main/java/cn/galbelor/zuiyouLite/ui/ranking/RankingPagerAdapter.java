/*
 * Supplies the three ranking pages to the pager: getItem builds a fresh RankingFragment for each
 * position through createFragment, and getCount fixes the page count at three.
 */
package cn.galbelor.zuiyouLite.ui.ranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.ui.base.BaseFragmentPagerAdapter;
import cn.galbelor.zuiyouLite.ui.ranking.fragment.RankingFragment;

public class RankingPagerAdapter extends BaseFragmentPagerAdapter {

    RankingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseFragment createFragment(int pos) {
        // Position to ranking type: 0 to 1, 1 to 2, any other to 3, matching RankingActivity's
        // page order.
        if (pos == 0) {
            return RankingFragment.newInstance(1);
        } else if (pos == 1) {
            return RankingFragment.newInstance(2);
        }
        return RankingFragment.newInstance(3);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
