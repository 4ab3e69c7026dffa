/*
 * Builds request bodies for the recommend feed, own and other users' posts, liked posts and topic
 * posts, and posts them through a PostListService proxy made in the constructor. Every list
 * request except the recommend feed sends c_types from the shared contentTypes array. The
 * recommend request also reports launchFlag, which is static and so shared by every PostListApi
 * instance: only the first recommend body built in the process carries launch 1. Observables are
 * returned unscheduled, and a JSONException is printed while the partly filled body is still sent.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.member.MemberLikedJson;
import cn.galbelor.zuiyouLite.json.post.PostListJson;
import cn.galbelor.zuiyouLite.json.post.RecommendPostListJson;
import cn.galbelor.zuiyouLite.json.post.TopicPostListJson;

import com.solvevio.network.ServiceFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PostListApi {

    private PostListService postListService;

    // 1 until the first recommend request has been built, 0 afterwards
    private static int launchFlag = 1;

    /**
     * Content types sent as c_types by the non-recommend requests; it has one entry, so
     * toJsonArray yields [1].
     */
    private static final int[] contentTypes = new int[] {1};

    public PostListApi() {
        ServiceFactory.init();
        postListService = ServiceFactory.create(PostListService.class);
    }

    /**
     * Copies each int into a new JSONArray in order; a null or empty varargs array yields [].
     */
    private JSONArray toJsonArray(int... ints) {
        JSONArray json = new JSONArray();
        for (int i = 0, cnt = ints == null ? 0 : ints.length; i < cnt; ++i) {
            json.put(ints[i]);
        }

        return json;
    }


    public Observable<RecommendPostListJson> loadRecommendPosts(String flag, int auto, String next_cb, String filter) {
        JSONObject params = new JSONObject();
        try {
            // flag is sent as filter, next_cb as tab and filter as direction.
            params.put("filter", flag);
            params.put("auto", auto);
            params.put("launch", launchFlag);
            params.put("tab", next_cb);
            params.put("direction", filter);

            JSONArray cTypes = new JSONArray();
            cTypes.put(1);
            // c_types is [] only for "voice"; "all" and every other flag send [1]. flag is
            // dereferenced here, so a null flag throws NullPointerException, which the
            // JSONException catch does not stop.
            if (flag.equals("all")) {
                params.put("c_types", cTypes);
            } else if (flag.equals("voice")) {
                params.put("c_types", new JSONArray());
            } else {
                params.put("c_types", cTypes);
            }
            params.put("audio", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cleared after the body is built, even when building failed, so later calls on any
        // instance send launch 0.
        launchFlag = 0;
        return postListService.loadRecommend(params);
    }

    public Observable<PostListJson> loadMyPosts(long t) {
        JSONObject body = new JSONObject();
        try {
            body.put("t", t);
            body.put("c_types", toJsonArray(contentTypes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postListService.loadMyPost(body);
    }

    public Observable<PostListJson> loadUserPosts(long mid, long t) {
        JSONObject body = new JSONObject();
        try {
            body.put("c_types", toJsonArray(contentTypes));
            body.put("mid", mid);
            body.put("t", t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postListService.loadUserPost(body);
    }

    public Observable<MemberLikedJson> loadMemberLikedPosts(long mid, String next_cb) {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", mid);
            body.put("next_cb", next_cb);
            body.put("c_types", toJsonArray(contentTypes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postListService.loadMemberLikedPost(body);
    }

    public Observable<TopicPostListJson> loadTopicPosts(long tid, String next_cb, String sort) {
        JSONObject body = new JSONObject();
        try {
            body.put("tid", tid);
            body.put("next_cb", next_cb);
            body.put("sort", sort);
            body.put("c_types", toJsonArray(contentTypes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postListService.loadTopicPostList(body);
    }
}
