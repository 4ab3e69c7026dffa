/*
 * Liked-posts screen: it gives the base list its title string, a LikedPostListAdapter and a
 * MyLikedPostsModel, all created during the base onCreate.
 */
package cn.galbelor.zuiyouLite.ui.me.post;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

public class MyLikedPostsActivity extends BasePostListActivity {

    @Override
    String getToolbarTitle() {
        return StringRes.getString(R.string.my_item_likes);
    }

    @Override
    protected PostListAdapter createAdapter() {
        return new LikedPostListAdapter(this);
    }

    @Override
    protected BasePostListModel createModel() {
        return new MyLikedPostsModel();
    }
}
