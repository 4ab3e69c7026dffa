/*
 * Subclasses name the list through getListName and reach the hosting activity through the
 * protected field, which is fixed at construction.
 */
package cn.galbelor.zuiyouLite.ui.me.post;

import android.app.Activity;

/**
 * Where a post list is shown (page views are counted per list): the activity that shows it and
 * the list name handed to the post holders.
 */
public abstract class PostSource {

    protected final Activity activity;

    public PostSource(Activity activity) {
        this.activity = activity;
    }

    public abstract String getListName();
}
