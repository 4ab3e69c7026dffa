/*
 * Retrofit interface with one POST endpoint that creates a post from a JSONObject body.
 */
package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.post.PublishPostJson;

import org.json.JSONObject;

import retrofit2.http.POST;

import rx.Observable;

public interface PublishPostService {

    @POST("/post/create")
    Observable<PublishPostJson> publishNewPost(@retrofit2.http.Body JSONObject data);
}
