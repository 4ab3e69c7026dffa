/*
 * Builds JSON request bodies for loading one post, paging its reviews and opening a post from a
 * notification, and hands each body to a PostDetailService proxy created in the constructor. Each
 * method returns the service Observable without choosing threads, so the caller subscribes and
 * schedules it. A JSONException while filling a body is only printed, and the request still goes
 * out with whatever keys were added before it.
 */
package cn.galbelor.zuiyouLite.api.post;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.json.comment.HotReviewsJson;
import cn.galbelor.zuiyouLite.json.post.PostAndCommentsFromNotifyJson;
import cn.galbelor.zuiyouLite.json.post.PostDetailJson;
import cn.galbelor.zuiyouLite.push.localpush.LocalPushPrefs;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PostDetailApi {
    private PostDetailService postDetailService;

    public PostDetailApi() {
        // init is called before create on every construction, so each new PostDetailApi sets up
        // the factory and builds its own proxy.
        ServiceFactory.init();
        postDetailService = ServiceFactory.create(PostDetailService.class);
    }

    public Observable<PostDetailJson> loadPostDetail(long pid, String from) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", pid);
            params.put("from", from);
            // push_batch_id is added only when from is exactly "push" and LocalPushPrefs holds a
            // non-empty batch id; the isEmpty check on from runs first, so a null from never
            // reaches equals.
            if (!TextUtils.isEmpty(from) && from.equals("push") && !TextUtils.isEmpty(LocalPushPrefs.getInstance().getBatchId())) {
                params.put("push_batch_id", LocalPushPrefs.getInstance().getBatchId());
            }
            params.put("audio", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postDetailService.postDetail(params);
    }

    public Observable<HotReviewsJson> loadReviewPage(long pid, int page, String next_cb, String sort) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", pid);
            params.put("next_cb", next_cb);
            params.put("page", page);
            params.put("sort", sort);
            params.put("audio", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postDetailService.appendReview(params);
    }

    public Observable<PostAndCommentsFromNotifyJson> loadPostFromNotify(long pid, long rid, long prid, String from) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", pid);
            params.put("rid", rid);
            // prid goes in only when positive, so 0 or a negative value leaves the key out of the
            // body.
            if (prid > 0) {
                params.put("prid", prid);
            }
            // String.valueOf turns a null from into the text "null" rather than leaving the key
            // out.
            params.put("from", String.valueOf(from));
            params.put("getpost", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postDetailService.postAndConnentsFromNotify(params);
    }

}
