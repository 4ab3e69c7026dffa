/*
 * Holds the liked int from a comment like reply.
 */
package cn.galbelor.zuiyouLite.json.comment;

import com.google.gson.annotations.SerializedName;

public class LikeCommentJson {
    @SerializedName("liked")
    public int liked;
}
