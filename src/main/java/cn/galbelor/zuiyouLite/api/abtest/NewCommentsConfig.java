/*
 * Gson model for the "open_post_detail" experiment; isNewCommentsEnabled returns its flag, or
 * false when no object could be made.
 */
package cn.galbelor.zuiyouLite.api.abtest;

public final class NewCommentsConfig {
    @com.google.gson.annotations.SerializedName("new_comments_type")
    public boolean newCommentsType;

    public static boolean isNewCommentsEnabled() {
        NewCommentsConfig config = ABTestManager.getExperiment("open_post_detail", NewCommentsConfig.class);
        return config != null && config.newCommentsType;
    }
}
