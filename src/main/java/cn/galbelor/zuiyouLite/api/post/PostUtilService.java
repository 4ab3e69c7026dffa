package cn.galbelor.zuiyouLite.api.post;

import org.json.JSONObject;

import retrofit2.b.o;

import rx.d_2;

public interface PostUtilService {
    @o(a = "/misc/gtranslate")
    d_2<JSONObject> translate(@retrofit2.b.a_2 JSONObject body);

    /**
     * Batch form of translate, with the same raw JSONObject reply type.
     */
    @o(a = "/misc/gtranslate_batch")
    d_2<JSONObject> translateArray(@retrofit2.b.a_2 JSONObject string);
}
