/*
 * Action "toast" with the message text, which Gson fills from key text.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class ToastParams {
    public static final String ACTION_NAME = "toast";

    @SerializedName("text")
    public String text;
}
