/*
 * Action "openMarket": a package name and a closeCurrent flag, both filled by Gson.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class OpenMarketParams {
    public static final String ACTION_NAME = "openMarket";

    @SerializedName("closeCurrent")
    public boolean closeCurrent;

    @SerializedName("packageName")
    public String packageName;
}
