/*
 * Static helpers that search topics and members. Each builds a q/offset JSON body and calls
 * ServiceFactory.init() before creating a SearchNetService. It runs the request on the io
 * scheduler and delivers results on the Android main thread. Replies parse into BaseSearchJson
 * typed by TopicInfoBean or MemberInfoBean.
 */
package cn.galbelor.zuiyouLite.api.search;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.search.BaseSearchJson;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索接口
 */

public class SearchNetApi {

    /**
     * Builds the same body shape as SearchApi.searchTopic, but goes through SearchNetService and
     * returns the generic BaseSearchJson.
     */
    public static Observable<BaseSearchJson<TopicInfoBean>> searchTopic2(String keyword, long offset) {
        JSONObject body = new JSONObject();
        try {
            body.put("q", keyword);
            body.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // init runs before createService on every call, not once per class.
        ServiceFactory.init();
        return ServiceFactory.createService(SearchNetService.class).searchTopic(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts to the member search path, and a JSONException is only printed before the call
     * proceeds.
     */
    public static Observable<BaseSearchJson<MemberInfoBean>> searchMember2(String keyword, long offset) {
        JSONObject body = new JSONObject();
        try {
            body.put("q", keyword);
            body.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceFactory.init();
        return ServiceFactory.createService(SearchNetService.class).searchMember(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
