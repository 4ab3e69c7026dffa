/*
 * Action "openWindow": the title and url of the page to open, plus a closeCurrent flag, all filled
 * by Gson.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class OpenWindowParams {
    public static final String ACTION_NAME = "openWindow";

    @SerializedName("closeCurrent")
    public boolean closeCurrent;

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;
}
