/*
 * Action "viewReview": numeric pid and rid plus a closeCurrent flag, all filled by Gson. Missing
 * values stay 0 or false.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class ViewReviewParams {
    public static final String ACTION_NAME = "viewReview";

    @SerializedName("pid")
    public long pid;

    @SerializedName("rid")
    public long rid;

    @SerializedName("closeCurrent")
    public boolean closeCurrent;
}
