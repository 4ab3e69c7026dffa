/*
 * Post list adapter whose holders are bound with the list name "profile-like"; all other behavior
 * is inherited from PostListAdapter.
 */
package cn.galbelor.zuiyouLite.ui.me.post;

import android.app.Activity;

public class LikedPostListAdapter extends PostListAdapter {

    LikedPostListAdapter(Activity context) {
        super(context);
    }

    @Override
    public String getListName() {
        return "profile-like";
    }
}
