/*
 * Names the post list for its PostSource parent, chosen from the tab type given at construction:
 * types 3 and 4 (liked lists) give "profile-like", and any other type gives "profile-post".
 */
package cn.galbelor.zuiyouLite.ui.user.post;

import android.app.Activity;

import cn.galbelor.zuiyouLite.ui.me.post.PostSource;

/**
 * pv source
 */
public class ProfilePostSource extends PostSource {

    private int tabType;

    ProfilePostSource(Activity activity, int currentTabType) {
        super(activity);
        this.tabType = currentTabType;
    }

    @Override
    public String getListName() {
        switch (tabType) {
            case 3: // posts I liked
            case 4: // posts a member liked
                return "profile-like";
            default:
                return "profile-post";
        }
    }
}
