/*
 * Gson-mapped share data returned by the share service. Each field is bound to the snake_case JSON
 * key in its annotation, and shareType selects whether the share is a picture, a video or a link.
 */
package cn.galbelor.zuiyouLite.common.action;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {
    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("apk_url")
    public String apkUrl;

    @SerializedName("share_type")
    public String shareType;
}
