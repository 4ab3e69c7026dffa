/*
 * Builds the JSON request bodies for the blocked-users and blocked-topics lists and returns the
 * Retrofit service's Observable unchanged. The constructor must run first so that the service
 * field is set before either load method is called.
 */
package cn.galbelor.zuiyouLite.api.block;

import cn.galbelor.zuiyouLite.json.member.MemberListJson;
import cn.galbelor.zuiyouLite.json.topic.TopicListJsonHotTopic;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class BlockListClient {
    private BlockListService service;

    public BlockListClient() {
        // getInstance runs before create, and its return value is discarded.
        ServiceFactory.getInstance();
        service = ServiceFactory.create(BlockListService.class);
    }

    public Observable<MemberListJson> loadBlockedUsers(long offset) {
        JSONObject jn = new JSONObject();
        try {
            jn.put("offset", offset);
            // The page size is fixed at 20 here, while the topic request below sends no limit at
            // all.
            jn.put("limit", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.blockUserList(jn);
    }

    public Observable<TopicListJsonHotTopic> loadBlockedTopics(long offset) {
        JSONObject jn = new JSONObject();
        try {
            jn.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.blockTopicList(jn);
    }
}
