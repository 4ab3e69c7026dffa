/*
 * Media resource record filled by Gson from short JSON keys, such as w and h for width and height
 * and o for orientation; it has public fields only and no logic.
 */
package cn.galbelor.zuiyouLite.data;

import com.google.gson.annotations.SerializedName;

public class ServerResourceBean {

    @SerializedName("id")
    public long mediaId;

    @SerializedName("w")
    public int width;

    @SerializedName("h")
    public int height;

    @SerializedName("o")
    public int orientation;

    @SerializedName("fmt")
    public String format;   // 文件格式

    @SerializedName("uri")
    public String uri;

    @SerializedName("md5b64")
    public String md5Base64;

    @SerializedName("thumb_uri")
    public String thumbUri;     // 缩略图地址

    @SerializedName("resid")
    public String resId;

    @SerializedName("restype")
    public String resType;

}
