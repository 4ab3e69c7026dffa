/*
 * Gson-mapped record of a linked web page: title, description, target URL, thumbnail URL, an
 * integer URL type and author. It is Serializable so it can be passed whole.
 */
package cn.galbelor.zuiyouLite.data.post;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebPageBean implements Serializable{
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String describe;
    @SerializedName("url")
    public String url;
    @SerializedName("thumburl")
    public String thumbUrl;
    @SerializedName("url_type")
    public int type;
    @SerializedName("author")
    public String author;
}
