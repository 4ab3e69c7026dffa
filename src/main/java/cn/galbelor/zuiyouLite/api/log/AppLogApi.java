package cn.galbelor.zuiyouLite.api.log;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Declares multipart uploads that each send a file part plus a JSON text part named json.
 */
public interface AppLogApi {
    @Multipart
    @POST("/applog/store_runtime_log")
    Observable<Void> uploadLog(@Part MultipartBody.Part file, @Part("json") RequestBody json);

    /**
     * Retrofit inserts the key into the URL path and encodes it, so a key containing a slash does
     * not add path segments.
     */
    @Multipart
    @POST("/applog/store_runtime_log/key/{key}")
    Observable<Void> uploadKeyValueLog(@Part MultipartBody.Part file, @Part("json") RequestBody json, @Path("key") String key);
}
