/*
 * Assembles JSON bodies for four requests: reading a member's comments, paging sub-comments,
 * posting a comment on a post, and replying to a comment. Each method then returns the matching
 * CommentService Observable. Every method builds a fresh JSONObject, so calls share no state
 * beyond the service created in the constructor. If a put throws a JSONException, the stack trace
 * is printed and the partly filled body is still sent.
 */
package cn.galbelor.zuiyouLite.api.comment;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.json.comment.PublishCommentJson;
import cn.galbelor.zuiyouLite.json.comment.SubCommentsJson;

import com.solvevio.network.ServiceFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class CommentClient {
    private CommentService service;

    public CommentClient() {
        ServiceFactory.getInstance();
        service = ServiceFactory.create(CommentService.class);
    }

    public Observable<CommentListJson> loadMemberComments(long memberId, String nextTag, long nextT) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", memberId);
            // With Android's org.json, a null nextTag removes the key, so the request then carries
            // no tag field.
            jsonObject.put("tag", nextTag);
            jsonObject.put("t", nextT);
            // audio is always sent as 1, whatever the arguments are.
            jsonObject.put("audio", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return service.memberComments(jsonObject);
    }

    public Observable<SubCommentsJson> loadSubComments(long pid, long rid, String nextCB, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", pid);
            jsonObject.put("rid", rid);
            jsonObject.put("next_cb", nextCB);
            // from is left out entirely when it is null or empty, unlike publishComment, which
            // sends an empty string in that case.
            if (!TextUtils.isEmpty(from)) {
                jsonObject.put("from", from);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return service.subCommentsList(jsonObject);
    }

    public Observable<PublishCommentJson> publishComment(long pid, String review, List<Long> imgs, List<Long> videos, AudioBean audioBean, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            // localid is the current time in milliseconds, so two comments built in the same
            // millisecond carry the same value.
            jsonObject.put("localid", System.currentTimeMillis());
            jsonObject.put("pid", pid);
            jsonObject.put("review", review);
            if (TextUtils.isEmpty(from)) {
                jsonObject.put("from", "");
            } else {
                jsonObject.put("from", from);
            }
            // imgs is sent even when empty, but videos below needs at least one element; for
            // example, imgs=[] with videos=[] sends imgs only.
            if (imgs != null) {
                jsonObject.put("imgs", imgs);
            }
            if (videos != null && videos.size() > 0) {
                jsonObject.put("videos", videos);
            }
            if (audioBean != null) {
                jsonObject.put("audio", audioBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return service.publishComment(jsonObject);
    }

    /**
     * A reply targets a comment by rid rather than a post by pid, and it carries no from field.
     */
    public Observable<PublishCommentJson> replyComment(long rid, String review, List<Long> imgs, List<Long> videos, AudioBean audioBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("localid", System.currentTimeMillis());
            jsonObject.put("rid", rid);
            jsonObject.put("review", review);

            if (imgs != null) {
                jsonObject.put("imgs", imgs);
            }
            if (videos != null && videos.size() > 0) {
                jsonObject.put("videos", videos);
            }
            if (audioBean != null) {
                jsonObject.put("audio", audioBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return service.replyComment(jsonObject);
    }
}
