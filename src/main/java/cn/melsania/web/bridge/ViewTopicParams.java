/*
 * Action "viewTopic": a numeric tid and a closeCurrent flag, both filled by Gson.
 */
package cn.melsania.web.bridge;

import com.google.gson.annotations.SerializedName;

public class ViewTopicParams {
    public static final String ACTION_NAME = "viewTopic";

    @SerializedName("tid")
    public long tid;

    @SerializedName("closeCurrent")
    public boolean closeCurrent;
}
