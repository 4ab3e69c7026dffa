/*
 * Reuses the me-page post list adapter and changes only the list name. The name comes from a
 * ProfilePostSource built once per adapter from the activity and tab type.
 */
package cn.galbelor.zuiyouLite.ui.user.post;

import android.support.v4.app.FragmentActivity;

/**
 * Post list of a profile tab. The list name given to the holders comes from the tab type (see
 * ProfilePostSource).
 */
public class PostListAdapter extends cn.galbelor.zuiyouLite.ui.me.post.PostListAdapter {

    private final ProfilePostSource postSource;

    PostListAdapter(FragmentActivity activity, int tabType) {
        super(activity);
        this.postSource = new ProfilePostSource(activity, tabType);
    }

    @Override
    public String getListName() {
        return postSource.getListName();
    }
}
