/*
 * Holds a like response: whether the post is liked, its like count and whether its author is
 * followed.
 */
package cn.galbelor.zuiyouLite.json.post;

import com.google.gson.annotations.SerializedName;

public class LikePostJson {

    //是否点赞了
    @SerializedName("liked")
    public int liked;
    //点赞数量
    @SerializedName("liken")
    public long liken;
    //是否关注了
    @SerializedName("atted")
    public int atted;
}
