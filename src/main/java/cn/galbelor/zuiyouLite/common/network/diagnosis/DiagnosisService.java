/*
 * Declares Retrofit POST endpoints that each send a JSON body and return an Observable of Void;
 * DiagnosisReporter picks the api or image one by its image flag.
 */
package cn.galbelor.zuiyouLite.common.network.diagnosis;

import com.solvevio.network.annotation.BaseUrl;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The relative paths below resolve against this base.
 */
@BaseUrl("https://diagnosis.example")
public interface DiagnosisService {


    @POST("/diagnosis/cdn/api")
    Observable<Void> apiStatReporter(@Body JSONObject info);

    @POST("/diagnosis/cdn/image")
    Observable<Void> imageStatReporter(@Body JSONObject info);

    @POST("/diagnosis/cdn/video")
    Observable<Void> videoStatReporter(@Body JSONObject info);

    @POST("/diagnosis/cdn/p2pprobe")
    Observable<Void> p2pReporter(@Body JSONObject info);

    @POST("/diagnosis/profiling")
    Observable<Void> profileStatReporter(@Body JSONObject info);


}
