/*
 * Wraps comment actions (like, cancel like, cancel dislike, delete and report) by packing the
 * comment id rid, the post id pid and the from tag into a JSON body. Each method then returns the
 * CommentOperateService Observable. If a put fails, the exception is printed and the request goes
 * out with only the fields set so far.
 */
package cn.galbelor.zuiyouLite.api.comment;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.comment.LikeCommentJson;

import com.solvevio.network.ServiceFactory;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CommentOperateClient {

    private CommentOperateService service;

    public CommentOperateClient() {
        ServiceFactory.getInstance();
        service = ServiceFactory.create(CommentOperateService.class);
    }

    public Observable<LikeCommentJson> likeComment(long rid, long pid, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rid", rid);
            jsonObject.put("pid", pid);
            // Under Android's org.json, a null from removes the key, so the body then holds only
            // rid and pid.
            jsonObject.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.likeComment(jsonObject);
    }

    public Observable<EmptyJson> cancelLikeComment(long rid, long pid, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rid", rid);
            jsonObject.put("pid", pid);
            jsonObject.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.cancelLike(jsonObject);
    }

    public Observable<EmptyJson> cancelDislikeComment(long rid, long pid, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rid", rid);
            jsonObject.put("pid", pid);
            jsonObject.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.cancelDislike(jsonObject);
    }

    /**
     * Deletion identifies the comment by rid alone, with no pid or from.
     */
    public Observable<EmptyJson> deleteComment(long rid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rid", rid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.deleteComment(jsonObject);
    }

    public Observable<Void> reportComment(long pid, long commentId, int reason, String desc) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", pid);
            // commentId is sent under the same rid key that the other methods use.
            jsonObject.put("rid", commentId);
            // The single reason code is wrapped in a one-element list; for example, reason 3
            // becomes reasons [3].
            jsonObject.put("reasons", Collections.singletonList(reason));
            jsonObject.put("msg", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In this class, only this method moves its results onto the Android main thread; the
        // others leave scheduling to the caller.
        return service.reportComment(jsonObject).observeOn(AndroidSchedulers.mainThread());
    }
}
