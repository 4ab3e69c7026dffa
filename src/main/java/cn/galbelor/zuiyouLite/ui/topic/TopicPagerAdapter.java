/*
 * Supplies the two pages of the topic screen, each a TopicPostListFragment for one sort order.
 * titles and sortTypes are parallel arrays indexed by page position, with 0 for hot and 1 for new.
 * getCount follows titles, so sortTypes needs at least as many entries.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseFragmentPagerAdapter;

class TopicPagerAdapter extends BaseFragmentPagerAdapter {
    /**
     * Resolved once, when the class is first loaded, and shared by every adapter instance.
     */
    private static final String[] titles = new String[] {
        StringRes.getString(R.string.topic_detail_hot),
        StringRes.getString(R.string.topic_detail_new)
    };

    private static final int[] sortTypes = new int[] {
        0,
        1
    };

    private long topicId;

    TopicPagerAdapter(FragmentManager fm, long topicId) {
        super(fm);
        this.topicId = topicId;
    }

    @Override
    public Fragment getItem(int position) {
        return createPage(position);
    }

    public TopicPostListFragment createPage(int position) {
        // Builds a new fragment on each call; position 1, for example, yields a list for this
        // topic with sort type 1.
        return TopicPostListFragment.newInstance(topicId, sortTypes[position]);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    static String[] getTitles() {
        return  titles;
    }

}
