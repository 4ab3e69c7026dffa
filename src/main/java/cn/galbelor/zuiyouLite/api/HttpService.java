/*
 * Retrofit interface for requests whose full URL is given at call time; each method returns the
 * raw response body as a Call or an RxJava Observable, one GET overload sets User-Agent, and the
 * POSTs send a string body.
 */
package cn.galbelor.zuiyouLite.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Call;

import rx.Observable;

public interface HttpService {
    @GET
    Call<ResponseBody> get(@Url String str);

    @GET
    Observable<ResponseBody> rxGet(@Url String str);

    @GET
    Observable<ResponseBody> rxGet(@Url String str, @Header("User-Agent") String str1);

    @POST
    Call<ResponseBody> post(@Url String str, @retrofit2.http.Body String str1);

    @POST
    Observable<ResponseBody> rxPost(@Url String str, @retrofit2.http.Body String str1);
}
