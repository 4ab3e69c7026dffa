/*
 * Wraps FollowService so callers get follow and unfollow requests already built and scheduled. One
 * service instance, created in the constructor, is reused by both calls. Each request runs on the
 * io scheduler and delivers its follow status on the Android main thread.
 */
package cn.galbelor.zuiyouLite.api.follow;

import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class FollowApi {

    /**
     * Set once in the constructor and shared by follow and unfollow.
     */
    private FollowService service;

    public FollowApi() {
        ServiceFactory.getInstance();
        service = ServiceFactory.create(FollowService.class);
    }

    public Observable<FollowStatusJson> follow(long uid, String from) {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            data.put("from", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.follow(data).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Sends only the uid; unlike follow, no from field is included.
     */
    public Observable<FollowStatusJson> unfollow(long uid) {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.cancelFollow(data).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
