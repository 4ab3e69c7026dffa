/*
 * Action "viewPost": numeric pid and rid, whether to scroll to the review, and closeCurrent. Gson
 * fills all four, and missing values stay 0 or false.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class ViewPostParams {
    public static final String ACTION_NAME = "viewPost";

    @SerializedName("pid")
    public long pid;

    @SerializedName("rid")
    public long rid;

    @SerializedName("isScrollToReview")
    public boolean isScrollToReview;

    @SerializedName("closeCurrent")
    public boolean closeCurrent;
}
