/*
 * Wraps post actions (delete, report, like and its cancellation, cancelling a dislike, cancelling
 * a topic block and tedium feedback), each building a JSON body and posting it through a
 * PostOperateService proxy made in the constructor. Only reportTedium moves result delivery to the
 * Android main thread; the rest return the service Observable unscheduled for the caller. A
 * JSONException is printed and the partly filled body is still sent.
 */
package cn.galbelor.zuiyouLite.api.post;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.post.LikePostJson;
import cn.galbelor.zuiyouLite.json.topic.TopicReportTediumJson;

import com.solvevio.network.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PostOperateApi {
    private PostOperateService postOperateService;

    public PostOperateApi() {
        ServiceFactory.init();
        postOperateService = ServiceFactory.create(PostOperateService.class);
    }

    public Observable<EmptyJson> deletePost(long postId, int reason) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", postId);
            params.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postOperateService.deletePost(params);
    }

    /**
     * type is sent as given; id and reason are always sent, parentid and data only when supplied.
     * Example: parentId 0 and an empty reviewContent give a body of just type, id and reason.
     */
    public Observable<EmptyJson> reportPost(@Nonnull String type, long id, long parentId, int reason, String reviewContent) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("id", id);
            params.put("reason", reason);
            // Zero means no parent, so parentid is left out; any other value, negatives included,
            // is sent.
            if (parentId != 0) {
                params.put("parentid", parentId);

            }
            // A null or empty reviewContent leaves out data; otherwise the text is nested as
            // data.content.
            if (!TextUtils.isEmpty(reviewContent)) {
                JSONObject data = new JSONObject();
                data.put("content", reviewContent);
                params.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postOperateService.reportPost(params);
    }

    public Observable<EmptyJson> cancelBlockTopic(long tid) {
        JSONObject params = new JSONObject();
        try {
            params.put("tid", tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postOperateService.cancelBlockTopic(params);
    }

    public Observable<TopicReportTediumJson> reportTedium(long postId, long topicId, int reason, String content) {
        // reasons is a list holding the single reason as decimal text, so reason 3 is sent as a
        // list containing "3".
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(reason));

        JSONObject params = new JSONObject();
        try {
            params.put("pid", postId);
            params.put("tid", topicId);
            params.put("reasons", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // observeOn only sets where results arrive; the request still runs on the subscribing
        // thread unless the caller adds subscribeOn.
        return postOperateService.reportTedium(params).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * like_type is passed through unchanged; cancelLike and cancelDislike send only pid and from.
     */
    public Observable<LikePostJson> likePost(long postId, String from, int like_type) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", postId);
            params.put("from", from);
            params.put("like_type", like_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postOperateService.likePost(params);
    }

    public Observable<EmptyJson> cancelLike(long postId, String from) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", postId);
            params.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postOperateService.cancelLike(params);
    }

    public Observable<EmptyJson> cancelDislike(long postId, String from) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", postId);
            params.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postOperateService.cancelDislike(params);
    }

}
