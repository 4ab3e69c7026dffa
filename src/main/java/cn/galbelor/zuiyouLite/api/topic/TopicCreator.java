/*
 * Creates a topic by posting a JSON body through TopicService. It then maps the raw JSONObject
 * reply to a TopicInfoBean by reading its topic field. The network call runs on the io scheduler,
 * and results arrive on the main thread.
 */
package cn.galbelor.zuiyouLite.api.topic;

import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;

import com.solvevio.json.JsonHelper;
import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 话题Topic创建
 */

public class TopicCreator {
    public static Observable<TopicInfoBean> createTopic2(String topic, String brief, String attsTitle, long cover_id) {
        JSONObject body = new JSONObject();

        try {
            body.put("topic", topic);
            body.put("brief", brief);
            body.put("atts_title", attsTitle);
            body.put("cover_id", cover_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // init must precede createService, as in the other API classes.
        ServiceFactory.init();
        // map sits upstream of observeOn, so parseTopic runs on the io thread rather than the main
        // thread.
        return ServiceFactory.createService(TopicService.class).createTopic(body)
                .map(json -> parseTopic(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns null for a null reply. Otherwise optString yields an empty string when topic is
     * absent, and that string is still handed to JsonHelper.
     */
    private static TopicInfoBean parseTopic(JSONObject json) {
        if (json != null) {
            return JsonHelper.fromJson(json.optString("topic"), TopicInfoBean.class);
        }
        return null;
    }
}
