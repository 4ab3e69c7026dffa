/*
 * Declares Retrofit endpoints for device info, logs, diagnostics and statistics. Most take a JSON
 * body. The uploads are multipart, with a file part and a json text part. sendErrorDiagnosis takes
 * a prebuilt RequestBody that Retrofit sends without conversion. Endpoints returning
 * Observable<Void> discard the response body.
 */
package cn.galbelor.zuiyouLite.api.log;

import cn.galbelor.zuiyouLite.json.EmptyJson;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface LogService {

    @POST("/stat/save_device_info")
    Observable<EmptyJson> deviceInfo(@retrofit2.http.Body JSONObject paramJSONObject);

    @POST("/applog/dev_reset_push")
    Observable<String> reportResetStatus(@retrofit2.http.Body JSONObject paramJSONObject);

    @Multipart
    @POST("/applog/store_client_log")
    Observable<String> uploadClientLog(@Part MultipartBody.Part file, @Part("json") RequestBody json);

    @Multipart
    @POST("/applog/store_client_data")
    Observable<String> uploadClientData(@Part MultipartBody.Part file, @Part("json") RequestBody json);

    @POST("/applog/store_client_env")
    Observable<String> uploadClientEnv(@retrofit2.http.Body JSONObject paramJSONObject);

    @POST("/diagnosis/app_report")
    Observable<Void> sendErrorDiagnosis(@retrofit2.http.Body RequestBody body);

    @POST("/diagnosis/image")
    Observable<Void> sendPicHttpStatReporter(@retrofit2.http.Body JSONObject paramJSONObject);

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's path rather than
     * the host root.
     */
    @POST("diagnosis/video")
    Observable<Void> sendVideoDiagnosis(@retrofit2.http.Body JSONObject paramJSONObject);

    @POST("/stat/action")
    Observable<Void> sendActionLog(@retrofit2.http.Body JSONObject paramJSONObject);

    @POST("/stat/duration")
    Observable<Void> sendPostDurStatReporter(@retrofit2.http.Body JSONObject paramJSONObject);

    @POST("/stat/report_user_info")
    Observable<Void> reportUserInfo(@retrofit2.http.Body JSONObject paramJSONObject);

    @POST("/stat/video")
    Observable<Void> reportVideoInfo(@retrofit2.http.Body JSONObject paramJSONObject);

    @POST("/urlresolver/report_usage")
    Observable<Void> reportVideoUsage(@retrofit2.http.Body JSONObject paramJSONObject);

    /**
     * Like the other paths lacking a leading slash, this one resolves relative to the base URL.
     */
    @POST("diagnosis/cdn/api")
    Observable<Void> reportApiCDNDiagnosis(@retrofit2.http.Body JSONObject paramJSONObject);

    @POST("diagnosis/cdn/image")
    Observable<Void> reportImageCDNDiagnosis(@retrofit2.http.Body JSONObject paramJSONObject);

    /**
     * Posts to the same path as sendVideoDiagnosis; only the method name differs.
     */
    @POST("diagnosis/video")
    Observable<Void> reportVideoCDNDiagnosis(@retrofit2.http.Body JSONObject paramJSONObject);
}
