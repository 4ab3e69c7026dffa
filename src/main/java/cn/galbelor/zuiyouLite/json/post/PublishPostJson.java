/*
 * Wraps the post returned after publishing.
 */
package cn.galbelor.zuiyouLite.json.post;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.google.gson.annotations.SerializedName;

public class PublishPostJson {

    @SerializedName("post")
    public PostDataBean postDataBean;

}
