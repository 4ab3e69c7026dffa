/*
 * Wraps TopicListService for followed topics, recommended topics and the topic list for creating a
 * post. The proxy is created once, after ServiceFactory.init(). Bodies are built here, and the
 * Observables are returned without schedulers, so callers pick the threads.
 */
package cn.galbelor.zuiyouLite.api.topic;

import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonMyFollow;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 话题列表 API
 */

public class TopicListApi {
    private TopicListService topicListService;

    public TopicListApi() {
        ServiceFactory.init();
        topicListService = ServiceFactory.createService(TopicListService.class);
    }


    /**
     * The body is an empty JSON object with no fields.
     */
    public Observable<TopicListJsonMyFollow> loadMyFollowTopic() {
        JSONObject body = new JSONObject();
        return topicListService.loadMyFollowTopic(body);
    }

    /**
     * cid is fixed at 0. Paging sends both the numeric offset and the next_list_cb cursor passed
     * in as cb.
     */
    public Observable<TopicListJsonHotTopic> loadHotTopicList(long offset, String cb) {
        JSONObject body = new JSONObject();
        try {
            body.put("cid", 0);
            body.put("offset", offset);
            body.put("next_list_cb", cb);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topicListService.loadHotTopicList(body);
    }

    /**
     * Like loadMyFollowTopic, this sends an empty JSON object.
     */
    public Observable<TopicListJsonHotTopic> loadHotTopicWithPostList() {
        JSONObject body = new JSONObject();
        return topicListService.loadHotTopicWithPostList(body);
    }

    /**
     * Goes to the v2 create-list path and pages by offset alone.
     */
    public Observable<TopicListJsonHotTopic> loadCreatePostTopicList(long offset) {
        JSONObject body = new JSONObject();
        try {
            body.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topicListService.loadCreatePostTopicList(body);
    }
}
