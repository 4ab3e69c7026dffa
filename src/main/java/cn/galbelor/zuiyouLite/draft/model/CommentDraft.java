/*
 * Draft tied to a post id and a comment id. The constructor fills the base fields from its
 * arguments and the account manager's user id, then sets status 0 and content type 1.
 */
package cn.galbelor.zuiyouLite.draft.model;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentDraft extends Draft {

    @SerializedName("postId")
    public long postId;
    @SerializedName("commentId")
    public long commentId;

    public CommentDraft(String text, long postId, long commentId, List<LocalMedia> medias, String pageName) {
        // The creation time in milliseconds also serves as the draft id.
        this.draftId = System.currentTimeMillis();
        this.ownerId = AppStore.getAccountManager().getUserId();
        this.pageName = pageName;

        this.text = text;
        this.postId = postId;
        this.commentId = commentId;
        this.medias = medias;
        this.status = 0;
        this.contentType = 1;
    }
}
