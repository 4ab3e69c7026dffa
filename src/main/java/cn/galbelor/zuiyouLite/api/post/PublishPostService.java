package cn.galbelor.zuiyouLite.api.post;

import cn.galbelor.zuiyouLite.json.post.PublishPostJson;

import org.json.JSONObject;

import retrofit2.b.o;

import rx.d_2;

public interface PublishPostService {

    /**
     * Both text and audio posts go through this one path; c_type in the body tells them apart.
     */
    @o(a = "/post/create")
    d_2<PublishPostJson> publishNewPost(@retrofit2.b.a_2 JSONObject data);
}
