/*
 * Turns a comment-type push JSON object into a Notify and publishes it. Only three subtypes pass
 * the filter. The "src" object is parsed as the top comment, which supplies the ids, thumbnail and
 * content. For replies (subtype 40), the "new" object is parsed as well, giving the brief text and
 * the reply ids. Counters are filled through NotifyDispatcher.applyCounters before
 * PushHelper.publishNotify receives the built Notify.
 */
package cn.galbelor.zuiyouLite.push.d;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.push.store.PushHelper;
import cn.galbelor.zuiyouLite.push.data.Notify;

import com.solvevio.json.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentNotifyHandler {

    public static void handleCommentNotify(JSONObject jNotify) {
        int subtype = jNotify.optInt("subtype");
        // Only likes, direct comments and replies continue; any other subtype returns without
        // building or publishing anything.
        switch (subtype) {
            case 10://点赞评论
            case 1020://直接评论
            case 40://回复评论
                break;
            default:
                return;
        }

        JSONArray jCounters = jNotify.optJSONArray("counters");
        JSONObject jNewer = jNotify.optJSONObject("new");
        JSONObject jRefer = jNotify.optJSONObject("src");
        JSONObject jMember = jNotify.optJSONObject("member");
        long time = jNotify.optLong("ct");
        long owner = jNotify.optLong("to_mid");
        int type = jNotify.optInt("type");

        Notify.Builder builder = new Notify.Builder();
        builder.setType(type).setSubtype(subtype).setMember(jMember).setOwner(owner).setNewer(jRefer)
                .setSrc(jNewer).setTime(time);
        // The "src" comment gives both the notify id and the post id, whatever the subtype.
        CommentBean topComment = JsonHelper.fromJsonObject(jRefer, CommentBean.class);
        builder.setId(topComment.commentId).setPid(topComment.postId);
        // For likes and direct comments, the reply ids point at the top comment itself. For a
        // reply they come from the new comment, and they stay unset if "new" is absent.
        if (subtype != 40) {
            builder.setRid(topComment.commentId).setPrid(topComment.parentCommentId);
        } else {
            //回复新的评论
            if (null != jNewer && subtype == 40) {
                CommentBean newComment = JsonHelper.fromJson(JsonHelper.toJson(jNewer), CommentBean.class);

                // A video marker takes precedence over an image marker. A reply with a video and
                // the text "hi" gets the brief "[Video]hi"; with no media the brief is just the
                // text.
                String brief = "";
                if (newComment.commentVideos != null && !newComment.commentVideos.isEmpty()) {
                    brief = "[Video]";
                } else if (newComment.serverImages != null && newComment.serverImages.size() > 0) {
                    brief = "[Image]";
                }

                builder.setBrief(brief + newComment.reviewContent);
                builder.setRid(newComment.commentId).setPrid(newComment.parentCommentId);

            }
        }

        // Only the first server image of the top comment is used as the thumbnail.
        if (topComment.serverImages != null && topComment.serverImages.size() > 0) {
            builder.setThumbnail(topComment.serverImages.get(0).id);
        }
        if (!TextUtils.isEmpty(topComment.reviewContent)) {
            builder.setContent(topComment.reviewContent);
        }

        NotifyDispatcher.applyCounters(jCounters, builder);

        PushHelper.publishNotify(builder.build());
    }

}
