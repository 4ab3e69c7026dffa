/*
 * Supplies the two tab pages of a member's profile pager and returns pages that already exist as
 * head-scroll fragments. getItem hands creation to createTabFragment, which picks a post list type
 * by position. getFragment hands lookup to getPageFragment, which asks the base adapter for the
 * existing page and narrows its type. The member id given at construction is passed to every page
 * that is created.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.ui.base.BaseFragmentPagerAdapter;
import cn.galbelor.zuiyouLite.ui.user.post.PostListFragment;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollFragment;

/**
 * 个人页 ViewPager 的 Adapter
 */
public class ProfilePagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Member whose posts the pages show. createTabFragment and getCount compare it with the
     * signed-in user's id.
     */
    private long memberId;

    @Override
    public Fragment getFragment(int position) {
        return getPageFragment(position);
    }

    @Override
    public Fragment getItem(int position) {
        return createTabFragment(position);
    }

    ProfilePagerAdapter(FragmentManager fm, long memberId) {
        super(fm);
        this.memberId = memberId;
    }

    /**
     * 创建相应的fragment
     *
     * @param position position
     * @return 对应的fragment
     */
    public HeadScrollFragment createTabFragment(int position) {
        // Position 0 gets list type 2 and position 1 gets type 4, whether or not the member is the
        // signed-in user. Any other position falls through to return null.
        if (memberId == AppStore.getAccountManager().getUserId()) {
            switch (position) {
                case 0:
                    return PostListFragment.newInstance(memberId, 2);

                case 1:
                    return PostListFragment.newInstance(memberId, 4);

                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    return PostListFragment.newInstance(memberId, 2);

                case 1:
                    return PostListFragment.newInstance(memberId, 4);

                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        long currentUserId = AppStore.getAccountManager().getUserId();
        int compare = memberId < currentUserId ? -1 : memberId == currentUserId ? 0 : 1;
        // The page count is fixed at two, which matches the two positions that createTabFragment
        // handles.
        return 2;
    }

    /**
     * 获取 Page 所用的 Fragment
     *
     * @param position position
     * @return Page 所用的 Fragment
     */
    public HeadScrollFragment getPageFragment(int position) {
        // Returns null when the base adapter holds no HeadScrollFragment at that position, so
        // callers must check the result before using it.
        Fragment fragment = super.getFragment(position);
        if (fragment instanceof HeadScrollFragment) {
            return (HeadScrollFragment) fragment;
        } else {
            return null;
        }
    }

}
