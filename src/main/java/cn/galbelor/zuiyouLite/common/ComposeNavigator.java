/*
 * Singleton whose four entry points all forward the caller's context to
 * mayShowRatingGuideDialogOnPostNew.
 */
package cn.galbelor.zuiyouLite.common;

import android.content.Context;

import cn.galbelor.zuiyouLite.common.instance.RatingGuideDialogManager;

/**
 * Hook run after the user created something (feedback, a post, a comment) or followed a topic:
 * such a moment may bring up the one-time rating prompt, under RatingGuideDialogManager's own gates.
 */
public class ComposeNavigator {

    private static final ComposeNavigator instance = new ComposeNavigator();

    public static ComposeNavigator getInstance() {
        return instance;
    }

    private ComposeNavigator() {
    }

    /**
     * Makes the only call to the rating manager; the three event methods reach it through here.
     */
    public void openCompose(Context context) {
        RatingGuideDialogManager.INSTANCE.mayShowRatingGuideDialogOnPostNew(context);
    }

    public void onPostPublished(Context context) {
        openCompose(context);
    }

    public void onCommentAdded(Context context) {
        openCompose(context);
    }

    public void onTopicFollowed(Context context) {
        openCompose(context);
    }
}
