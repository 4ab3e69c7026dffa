/*
 * Wraps TopicDetailService for loading a topic's detail page and for following or unfollowing it.
 * A single service proxy is created in the constructor after ServiceFactory.init(). Each method
 * builds its JSON body by hand and returns the Retrofit Observable with no schedulers set, so
 * threading is the caller's choice.
 */
package cn.galbelor.zuiyouLite.api.topic;

import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.json.topic.TopicDetailJson;

import com.solvevio.network.ServiceFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 话题详情
 */

public class TopicDetailApi {
    private TopicDetailService topicDetailService;

    public TopicDetailApi() {
        ServiceFactory.init();
        topicDetailService = ServiceFactory.createService(TopicDetailService.class);
    }

    /**
     * tid, from, pid and hotstamp are always sent.
     */
    public Observable<TopicDetailJson> loadTopicDetail(long topic_id, String from, long pid, int pos, long hot_stamp) {
        JSONObject body = new JSONObject();
        try {
            body.put("tid", topic_id);
            body.put("from", from);
            body.put("pid", pid);

            // pos is sent only when it is zero or more, so -1 leaves it out while 0 is included.
            if (pos >= 0) {
                body.put("pos", pos);
            }

            body.put("hotstamp", hot_stamp);

            // c_types is always the one-element array [1].
            JSONArray c_types = new JSONArray();
            c_types.put(1);
            body.put("c_types", c_types);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topicDetailService.loadTopicDetail(body);
    }

    /**
     * Follow needs mid, tid and from, whereas cancelFollowTopic sends only tid.
     */
    public Observable<EmptyJson> followTopic(long mid, long tid, String from) {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", mid);
            body.put("tid", tid);
            body.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topicDetailService.followTopic(body);
    }

    public Observable<EmptyJson> cancelFollowTopic(long tid) {
        JSONObject body = new JSONObject();
        try {
            body.put("tid", tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topicDetailService.cancelFollowTopic(body);
    }
}
