/*
 * Gson-mapped url field. Unlike the other classes here, it declares no action name.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class OpenUrlParams {
    @SerializedName("url")
    public String url;
}
