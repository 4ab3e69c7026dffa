/*
 * Retrofit declarations for the upload API. The token call returns a Call that the caller
 * executes. Conversion and audio upload return Observables. Audio goes as multipart with the file
 * and a "json" part.
 */
package cn.galbelor.zuiyouLite.upload.http;

import cn.galbelor.zuiyouLite.upload.model.OssToken;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * Upload endpoints: the storage token, the conversion of uploaded files into media ids, and the
 * direct audio upload.
 */
public interface UploadService {

    @POST("/upload/oss_token")
    Call<OssToken> getAliyunOssTokenAsync(@Body JSONObject body);

    @POST("/upload/convert")
    Observable<JSONObject> convertMediaUrl(@Body JSONObject body);

    @Multipart
    @POST("/upload/audio")
    Observable<JSONObject> uploadAudio(@Part MultipartBody.Part file, @Part("json") RequestBody json);
}
