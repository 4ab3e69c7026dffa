/*
 * Holds one comment's detail: the preview comment and its post, plus a page of further comments in
 * list, with offset and more for paging.
 */
package cn.galbelor.zuiyouLite.json.comment;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentDetailJson {

    @SerializedName("preview")
    public CommentBean comment;
    @SerializedName("offset")
    public long offset;
    @SerializedName("more")
    public int more;
    @SerializedName("list")
    public List<CommentBean> commentList;
    @SerializedName("post")
    public PostDataBean postDataBean;
}
