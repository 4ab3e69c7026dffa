/*
 * Action "viewAssess" with a closeCurrent flag, which stays false when the JSON omits it.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class ViewAssessParams {
    public static final String ACTION_NAME = "viewAssess";

    @SerializedName("closeCurrent")
    public boolean closeCurrent;
}
