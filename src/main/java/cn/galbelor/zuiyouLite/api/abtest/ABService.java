package cn.galbelor.zuiyouLite.api.abtest;

import org.json.JSONObject;

import retrofit2.b.o;

import rx.d_2;

public interface ABService {
    @o(a = "/config/abtest")
    d_2<JSONObject> getConfig();
}
