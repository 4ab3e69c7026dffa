/*
 * Builds the common request params, adds the mime type, and sends them as a plain "json" part next
 * to the file part through UploadService.uploadAudio. Nothing is sent until the returned
 * Observable is subscribed.
 */
package cn.galbelor.zuiyouLite.upload.http;

import cn.galbelor.zuiyouLite.api.ApiHelper;

import com.solvevio.network.ServiceFactory;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Uploads a file straight to the API server; the reply holds the file's "uri".
 */
public class HttpUploader {

    public Observable<JSONObject> upload(MultipartBody.Part file, String mime) {
        // multipart bodies get no common params from the interceptor, so they travel in "json"
        JSONObject params = ApiHelper.createCommonParams();
        try {
            // A failure here is only printed, and the request then goes out without "mime".
            params.put("mime", mime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null media type leaves the json part without a Content-Type.
        RequestBody json = RequestBody.create(null, params.toString());
        return ServiceFactory.create(UploadService.class).uploadAudio(file, json);
    }
}
