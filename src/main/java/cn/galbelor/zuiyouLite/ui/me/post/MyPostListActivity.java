package cn.galbelor.zuiyouLite.ui.me.post;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

public class MyPostListActivity  extends BasePostListActivity {
    @Override
    String getToolbarTitle() {
        return StringRes.getString(R.string.activitymypostlist_1005);
    }

    @Override
    protected PostListAdapter createAdapter() {
        return new ProfilePostListAdapter(this);
    }

    @Override
    protected BasePostListModel createModel() {
        return new MyPostListModel();
    }
}
