/*
 * Holds a post's express summary: a description, a count and the PostLikeType it belongs to.
 * PostDataBean.updateLikeStatus moves count by one according to ExpressCountFlag.
 */
package cn.galbelor.zuiyouLite.data.post;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 一键三连信息数据Bean
 */
public class PostExpressBean implements Serializable {

    public static final String PLACEHOLDER = "${number}";

    @SerializedName("desc")
    public String desc;

    @SerializedName("count")
    public int count;

    @PostLikeType
    @SerializedName("type")
    public int type;

    /**
     * Source-retained int flags: ADD raises the count by one, REDUCE lowers it by one, and DEFAULT
     * leaves it unchanged.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExpressCountFlag {
        int DEFAULT = 0;
        int ADD = 1;
        int REDUCE = -1;
    }
}
