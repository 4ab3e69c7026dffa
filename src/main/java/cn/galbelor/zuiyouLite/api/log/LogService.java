package cn.galbelor.zuiyouLite.api.log;

import cn.galbelor.zuiyouLite.json.EmptyJson;

import okhttp3.aa;
import okhttp3.w;

import org.json.JSONObject;

import retrofit2.b.l;
import retrofit2.b.o;
import retrofit2.b.q;

import rx.d_2;

/**
 * Paths that start with "diagnosis/" have no leading slash, unlike the others. They are not the
 * same strings as "/diagnosis/...".
 */
public interface LogService {

    @o(a = "/stat/save_device_info")
    d_2<EmptyJson> deviceInfo(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @o(a = "/applog/dev_reset_push")
    d_2<String> reportResetStatus(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @l
    @o(a = "/applog/store_client_log")
    d_2<String> uploadClientLog(@q w.b file, @q(a = "json") aa json);

    @l
    @o(a = "/applog/store_client_data")
    d_2<String> uploadClientData(@q w.b file, @q(a = "json") aa json);

    @o(a = "/applog/store_client_env")
    d_2<String> uploadClientEnv(@retrofit2.b.a_2 JSONObject paramJSONObject);

    /**
     * Takes a prebuilt body instead of a JSONObject, so the caller does the serialization.
     */
    @o(a = "/diagnosis/app_report")
    d_2<Void> sendErrorDiagnosis(@retrofit2.b.a_2 aa body);

    @o(a = "/diagnosis/image")
    d_2<Void> sendPicHttpStatReporter(@retrofit2.b.a_2 JSONObject paramJSONObject);

    /**
     * This path is identical to the one on reportVideoCDNDiagnosis. Both methods post to
     * "diagnosis/video".
     */
    @o(a = "diagnosis/video")
    d_2<Void> sendVideoDiagnosis(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @o(a = "/stat/action")
    d_2<Void> sendActionLog(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @o(a = "/stat/duration")
    d_2<Void> sendPostDurStatReporter(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @o(a = "/stat/report_user_info")
    d_2<Void> reportUserInfo(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @o(a = "/stat/video")
    d_2<Void> reportVideoInfo(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @o(a = "/urlresolver/report_usage")
    d_2<Void> reportVideoUsage(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @o(a = "diagnosis/cdn/api")
    d_2<Void> reportApiCDNDiagnosis(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @o(a = "diagnosis/cdn/image")
    d_2<Void> reportImageCDNDiagnosis(@retrofit2.b.a_2 JSONObject paramJSONObject);

    @o(a = "diagnosis/video")
    d_2<Void> reportVideoCDNDiagnosis(@retrofit2.b.a_2 JSONObject paramJSONObject);
}
