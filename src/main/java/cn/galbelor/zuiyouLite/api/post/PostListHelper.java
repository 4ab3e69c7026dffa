/*
 * Static counterparts of PostListApi.loadMyPosts and loadMemberLikedPosts with the same request
 * bodies. Each call instead creates its own PostListService proxy and schedules the Observable
 * itself: the request is subscribed on the RxJava io scheduler and results are delivered on the
 * Android main thread.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.member.MemberLikedJson;
import cn.galbelor.zuiyouLite.json.post.PostListJson;

import com.solvevio.network.ServiceFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PostListHelper {

    /**
     * Same single content type as PostListApi, sent as c_types [1].
     */
    private static final int[] contentTypes = new int[] {1};

    private static JSONArray toJsonArray(int... ints) {
        JSONArray json = new JSONArray();
        for (int i = 0, cnt = ints == null ? 0 : ints.length; i < cnt; ++i) {
            json.put(ints[i]);
        }

        return json;
    }

    public static Observable<PostListJson> loadMyPosts(long t) {
        JSONObject body = new JSONObject();
        try {
            body.put("t", t);
            body.put("c_types", toJsonArray(contentTypes));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // init and create run on every call, so no proxy is kept between calls; subscribeOn moves
        // the network work off the caller's thread.
        ServiceFactory.init();
        return ServiceFactory.create(PostListService.class)
                .loadMyPost(body)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Observable<MemberLikedJson> loadMemberLikedPosts(long mid, String next_cb) {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", mid);
            body.put("next_cb", next_cb);
            body.put("c_types", toJsonArray(contentTypes));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServiceFactory.init();
        return ServiceFactory.create(PostListService.class)
                .loadMemberLikedPost(body)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

}
