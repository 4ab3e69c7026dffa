/*
 * Wraps a UserService created by ServiceFactory. Each method turns its arguments into a JSONObject
 * request body and returns the service's Rx Observable unchanged.
 */
package cn.galbelor.zuiyouLite.api.user;

import com.solvevio.network.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UserApi {

    private UserService service;

    public UserApi() {
        // The factory is initialised on every UserApi construction, before the service is created
        // from it.
        ServiceFactory.init();
        service = ServiceFactory.create(UserService.class);
    }

    public Observable<JSONObject> sendSettingPush(String key, int value) {
        JSONObject parm = new JSONObject();
        try {
            parm.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.sendSettingPush(parm);
    }

    public Observable<SettingJson> getSettingPush(){
        // The request body is always empty; the reply is turned into SettingJson.
        JSONObject parm = new JSONObject();
        return service.getSettingPush(parm);
    }

    public Observable<String> unblockSession(long blockId){
        JSONObject jo = new JSONObject();
        try {
            jo.put("block_id", blockId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.unblockSession(jo);
    }
}
