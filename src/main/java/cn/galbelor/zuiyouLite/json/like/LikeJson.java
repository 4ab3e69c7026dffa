/*
 * Holds a page of likes as untyped objects, with offset and more for paging, plus an unannotated
 * memberId.
 */
package cn.galbelor.zuiyouLite.json.like;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeJson {

    @SerializedName("offset")
    public long offset;
    @SerializedName("more")
    public int more;
    @SerializedName("list")
    public List<Object> likeList;

    public long memberId;
}
