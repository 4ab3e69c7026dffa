/*
 * Holds a page of comment likes with the more flag. Each ReviewStruct pairs a review comment with
 * a member and a ct time.
 */
package cn.galbelor.zuiyouLite.json.like;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReviewLikeJson implements Serializable {
    @SerializedName("list")
    public List<ReviewStruct> likeValueList;
    @SerializedName("more")
    public int more;
    /**
     * The offset is read as a String, unlike the long offsets in LikeJson and AlertListJson.
     */
    @SerializedName("offset")
    public String offset;

    /**
     * ReviewStruct is Serializable because serializing the outer object also writes each list
     * item.
     */
    public static class ReviewStruct implements Serializable {
        @SerializedName("ct")
        public long createTime;
        @SerializedName("review")
        public CommentBean review;
        @SerializedName("member")
        public MemberInfoBean member;
    }
}
