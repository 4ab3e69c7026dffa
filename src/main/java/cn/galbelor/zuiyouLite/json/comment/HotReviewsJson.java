/*
 * Holds one page of hot comments with its paging data: offset, the more flag, the total count and
 * the next_cb string, which is kept as nextCB.
 */
package cn.galbelor.zuiyouLite.json.comment;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotReviewsJson {

    @SerializedName("offset")
    public long offset;
    @SerializedName("more")
    public int more;
    @SerializedName("total")
    public long total;
    @SerializedName("next_cb")
    public String nextCB;
    @SerializedName("list")
    public List<CommentBean> commentList;
}
