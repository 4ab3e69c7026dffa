/*
 * Wraps SearchService for topic and post search, building each JSON request body by hand. The
 * Retrofit Observable is returned without any scheduler set, so callers choose the threads.
 */
package cn.galbelor.zuiyouLite.api.search;

import cn.galbelor.zuiyouLite.json.search.SearchPostJson;
import cn.galbelor.zuiyouLite.json.search.SearchTopicJson;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SearchApi {
    /**
     * Assigned once per SearchApi instance, after the constructor calls ServiceFactory.init().
     */
    private SearchService searchService;

    public SearchApi() {
        ServiceFactory.init();
        searchService = ServiceFactory.createService(SearchService.class);
    }


    /**
     * Pages by numeric offset. A JSONException from put is only printed, and the request still
     * goes out with whatever fields were already set.
     */
    public Observable<SearchTopicJson> searchTopic(String keyword, long offset) {
        JSONObject body = new JSONObject();
        try {
            body.put("q", keyword);
            body.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchService.searchTopic(body);
    }

    /**
     * Pages by the next_cb cursor instead of an offset, and every request carries from set to
     * topic_square.
     */
    public Observable<SearchPostJson> searchPost(String keyword, String next_cb) {
        JSONObject body = new JSONObject();
        try {
            body.put("q", keyword);
            body.put("next_cb", next_cb);
            body.put("from", "topic_square");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchService.searchPost(body);
    }

}
