/*
 * Builds upload requests for client logs, client data and environment info through LogService. The
 * multipart uploads start from ApiHelper.createCommonParams(), add an opid and two flags, and send
 * that JSON as text beside the file part. No method here sets schedulers, so callers choose the
 * threads.
 */
package cn.galbelor.zuiyouLite.api.log;

import cn.galbelor.zuiyouLite.api.ApiHelper;

import com.solvevio.network.ServiceFactory;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class LogApi {
    /**
     * Created once per LogApi; the static methods ignore it and fetch a fresh service from
     * ServiceFactory on each call.
     */
    private LogService service;

    public LogApi() {
        ServiceFactory.getInstance();
        service = ServiceFactory.create(LogService.class);
    }

    public Observable<String> uploadClientLog(MultipartBody.Part part, String opid) {
        JSONObject data = ApiHelper.createCommonParams();
        try {
            data.put("opid", opid);
            data.put("is_gzipped", true);
            data.put("is_crypto", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null media type leaves the json part without a Content-Type, and the text is encoded
        // as UTF-8.
        RequestBody body = RequestBody.create(null, data.toString());
        return service.uploadClientLog(part, body);
    }

    public static Observable<String> uploadClientData2(MultipartBody.Part part, String opid) {
        JSONObject data = ApiHelper.createCommonParams();
        try {
            data.put("opid", opid);
            data.put("is_gzipped", true);
            data.put("is_crypto", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(null, data.toString());
        return ServiceFactory.create(LogService.class).uploadClientData(part, body);
    }

    public static Observable<String> uploadClientEnv2(JSONObject data, String opid) {
        try {
            // These puts modify the caller's object, so after the call it still carries opid and
            // both flags.
            data.put("opid", opid);
            data.put("is_gzipped", true);
            data.put("is_crypto", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServiceFactory.create(LogService.class).uploadClientEnv(data);
    }

    public Observable<Void> reportVideoInfo(JSONObject data) {
        return service.reportVideoInfo(data);
    }

}
