/*
 * Holds a page of post likes with the more flag. Each PostStruct pairs a post with a member and a
 * ct time.
 */
package cn.galbelor.zuiyouLite.json.like;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostLikeJson implements Serializable {
    @SerializedName("list")
    public List<PostStruct> likeValueList;
    @SerializedName("more")
    public int more;
    /**
     * The offset is read as a String here, unlike the long offset in LikeJson.
     */
    @SerializedName("offset")
    public String offset;

    /**
     * PostStruct is Serializable because serializing the outer object writes each list item too.
     */
    public static class PostStruct implements Serializable {
        @SerializedName("ct")
        public long createTime;
        @SerializedName("post")
        public PostDataBean post;
        @SerializedName("member")
        public MemberInfoBean member;
    }
}
