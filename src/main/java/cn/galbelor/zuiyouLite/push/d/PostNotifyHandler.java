/*
 * Builds a Notify from post-type pushes and publishes it. Five subtypes pass the filter. The "src"
 * object is parsed as the post, supplying the ids, thumbnail, content and a video flag. For
 * comments (subtype 40), the "new" object is parsed as the comment to give the brief and reply id.
 * A missing member name is replaced with a placeholder before the member is stored. Counters come
 * from NotifyDispatcher.applyCounters.
 */
package cn.galbelor.zuiyouLite.push.d;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.push.store.PushHelper;
import cn.galbelor.zuiyouLite.push.data.Notify;

import com.solvevio.json.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostNotifyHandler {
    public static void handlePostNotify(JSONObject jNotify) {
        int subtype = jNotify.optInt("subtype");

        // Likes, comments, new posts, reposts and pins continue; any other subtype returns without
        // publishing.
        switch (subtype) {
            case 10://点赞动态
            case 40://评论动态
            case 1010: // 直接发表动态
            case 60: // 动态转发
            case 1030: // 动态置顶
                break;
            default:
                return;
        }

        JSONArray jCounters = jNotify.optJSONArray("counters");
        JSONObject jNewer = jNotify.optJSONObject("new");
        JSONObject jRefer = jNotify.optJSONObject("src");
        JSONObject jMember = jNotify.optJSONObject("member");
        // An empty or missing name is filled with a fixed placeholder before the builder stores
        // the member. A failure in put is caught and only printed, so the notify is still built.
        if (jMember != null && TextUtils.isEmpty(jMember.optString("name"))) {
            try {
                jMember.put("name", "CocofunUser");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long time = jNotify.optLong("ct");
        long owner = jNotify.optLong("to_mid");
        int type = jNotify.optInt("type");

        Notify.Builder builder = new Notify.Builder();
        builder.setType(type).setSubtype(subtype).setMember(jMember)
                .setNewer(jRefer).setOwner(owner).setTime(time);

        PostDataBean topPost = JsonHelper.fromJsonObject(jRefer, PostDataBean.class);
        // The post id serves as both the notify id and the post id.
        builder.setId(topPost.postId).setPid(topPost.postId);
        // 评论
        if (null != jNewer && subtype == 40) {
            CommentBean newComment = JsonHelper.fromJson(JsonHelper.toJson(jNewer), CommentBean.class);

            String brief = "";
            if (newComment.commentVideos != null && !newComment.commentVideos.isEmpty()) {
                brief = "[Video]";
            } else if (newComment.serverImages != null && newComment.serverImages.size() > 0) {
                brief = "[Image]";
            }

            builder.setBrief(brief + newComment.reviewContent);
            builder.setRid(newComment.commentId);

        }

        if (topPost.images != null && topPost.images.size() > 0) {
            builder.setThumbnail(topPost.images.get(0).id);
        }
        if (!TextUtils.isEmpty(topPost.content)) {
            builder.setContent(topPost.content);
        }
        // Any video in the post sets image type 1, even when images were already used for the
        // thumbnail.
        if (topPost.videoJsons != null && topPost.videoJsons.size() > 0) {
            builder.setImageType(1);
        }

        NotifyDispatcher.applyCounters(jCounters, builder);

        // 发布到通知界面
        PushHelper.publishNotify(builder.build());
    }

}
