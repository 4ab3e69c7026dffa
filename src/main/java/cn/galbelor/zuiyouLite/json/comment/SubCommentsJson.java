/*
 * Holds a page of sub-comments with the preview main comment in mainCommentsBean. Through the
 * JsonCallbacks hook, it may reverse that page in place.
 */
package cn.galbelor.zuiyouLite.json.comment;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.google.gson.annotations.SerializedName;
import com.solvevio.json.JsonCallbacks;

import java.util.Collections;
import java.util.List;

public class SubCommentsJson implements JsonCallbacks {
    @SerializedName("list")
    public List<CommentBean> commentList;
    @SerializedName("preview")
    public CommentBean mainCommentsBean;

    @Override
    public void finishDeserialization() {
        // Lists with fewer than two items are left as they are. For longer lists, only the first
        // item's two cursor strings decide the order, and TextUtils.isEmpty treats null and ""
        // alike.
        if (CollectionUtils.isNotEmpty(commentList)
                && commentList.size() > 1) {
            // Reverse the list when its first item has a "more" cursor but no "previous" cursor
            if (!TextUtils.isEmpty(commentList.get(0).moreReviewsCB)
                    && TextUtils.isEmpty(commentList.get(0).previousReviewsCB)) {
                // For [a, b, c], where a has moreReviewsCB set and previousReviewsCB empty, the
                // list becomes [c, b, a]. A second call would then test c's cursors, not a's.
                Collections.reverse(commentList);
            }
        }
    }

    /**
     * Writing needs no extra step, so nothing is changed here.
     */
    @Override
    public void finishSerialization() {

    }
}
