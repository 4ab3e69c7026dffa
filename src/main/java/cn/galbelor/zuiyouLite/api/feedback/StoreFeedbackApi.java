/*
 * Packs a score and free-text content into a JSON body tagged with a fixed store name, and posts
 * it through FeedbackService.
 */
package cn.galbelor.zuiyouLite.api.feedback;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class StoreFeedbackApi {

    public static Observable<JSONObject> postFeedback(int score, String content) {
        JSONObject data = new JSONObject();
        try {
            data.put("store", "GooglePlay");
            data.put("score", score);
            data.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on the RxJava io scheduler and results arrive on the Android main
        // thread, so subscribers may update views directly.
        return ServiceFactory.create(FeedbackService.class)
                .feedback(data)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
