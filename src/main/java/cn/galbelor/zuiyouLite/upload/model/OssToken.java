/*
 * Gson fills the fields from the snake_case keys in the annotations. Nothing here checks them, so
 * any field may be null.
 */
package cn.galbelor.zuiyouLite.upload.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where media go in the cloud storage: endpoint, buckets and key prefixes. Valid when all five are
 * non-empty.
 */
public class OssToken {
    @SerializedName("endpoint")
    public String endpoint;
    @SerializedName("image_bucket")
    public String imageBucket;
    @SerializedName("video_bucket")
    public String videoBucket;
    @SerializedName("media_dir")
    public String mediaDir;
    @SerializedName("thumb_dir")
    public String thumbDir;
}
