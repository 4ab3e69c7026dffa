/*
 * Action "viewProfile": a numeric mid and a closeCurrent flag, filled by Gson and 0 or false when
 * missing.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class ViewProfileParams {
    public static final String ACTION_NAME = "viewProfile";

    @SerializedName("mid")
    public long mid;

    @SerializedName("closeCurrent")
    public boolean closeCurrent;
}
