/*
 * Holds a page of like records, with more and last_ct alongside the list. Each LikeValue carries
 * source, parent review, review, post and thumb ids, video and image ints, content text and a
 * creator. The nested classes implement Serializable because serializing the outer object also
 * writes every list item and its creator.
 */
package cn.galbelor.zuiyouLite.json.like;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LikeListJson implements Serializable {
    @SerializedName("list")
    public List<LikeValue> likeValueList;
    @SerializedName("more")
    public int more;
    @SerializedName("last_ct")
    public long lastCt;

    public static class LikeValue implements Serializable {
        @SerializedName("sid")
        public long sourceId;
        @SerializedName("prid")
        public long parentReviewid;
        @SerializedName("rid")
        public long reviewId;
        @SerializedName("pid")
        public long postId;
        @SerializedName("ct")
        public long createTime;
        @SerializedName("thumbid")
        public long thumdId;
        /**
         * has_video and has_image are read as ints, not booleans.
         */
        @SerializedName("has_video")
        public int hasVideo;
        @SerializedName("has_image")
        public int hasImage;
        @SerializedName("cont")
        public String content;
        @SerializedName("member")
        public CreatorValue creator;
    }

    public static class CreatorValue implements Serializable {
        @SerializedName("id")
        public long creatorId;
        /**
         * The avatar key is read as a long. A non-numeric string in that key makes parsing fail.
         */
        @SerializedName("avatar")
        public long creatorAvatar;
        @SerializedName("name")
        public String creatorName;
    }
}
