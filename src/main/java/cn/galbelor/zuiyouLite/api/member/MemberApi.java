/*
 * Builds JSON requests for a user's profile, follower and following lists, and follow or unfollow.
 * Each call fetches a MemberService from ServiceFactory. Every method runs its request on the
 * RxJava io scheduler and delivers results on the Android main thread. Fields are sent as given,
 * with no check on ids or offsets.
 */
package cn.galbelor.zuiyouLite.api.member;

import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;
import cn.galbelor.zuiyouLite.json.member.MemberDetailJson;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;

import com.solvevio.network.ServiceFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MemberApi {

    public static Observable<MemberDetailJson> loadMemberDetail(long mid) {
        // A one-element array holding 1, sent as c_types beside mid.
        JSONArray c_types = new JSONArray();
        c_types.put(1);
        JSONObject data = new JSONObject();
        try {
            data.put("mid", mid);
            data.put("c_types", c_types);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ServiceFactory.create(MemberService.class)
                .loadDetail(data)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * mid and offset go into the body unchanged; loadUserFollow2 builds the same body for the
     * following-list path.
     */
    public static Observable<MemberListJson> loadUserFans2(long mid, long offset) {
        JSONObject data = new JSONObject();
        try {
            data.put("mid", mid);
            data.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServiceFactory.create(MemberService.class).loadUserFans(data)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static Observable<MemberListJson> loadUserFollow2(long mid, long offset) {
        JSONObject data = new JSONObject();
        try {
            data.put("mid", mid);
            data.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServiceFactory.create(MemberService.class).loadUserFollow(data)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The flag picks the endpoint: followOrCancel(42, false) posts {"uid":42} to
     * /attention/cancel, while true posts the same body to /attention/add. Unlike
     * FollowApi.follow, no from field is sent.
     */
    public static Observable<FollowStatusJson> followOrCancel(long uid, boolean follow) {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (follow)
            return ServiceFactory.create(MemberService.class).follow(data)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        else {
            return ServiceFactory.create(MemberService.class).cancelFollow(data)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        }
    }
}
