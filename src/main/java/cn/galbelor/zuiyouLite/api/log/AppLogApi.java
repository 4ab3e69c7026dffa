package cn.galbelor.zuiyouLite.api.log;

import okhttp3.aa;
import okhttp3.w;

import retrofit2.b.l;
import retrofit2.b.o;
import retrofit2.b.q;
import retrofit2.b.s;

import rx.d_2;

/**
 * Each upload pairs a file argument with a separate "json" argument.
 */
public interface AppLogApi {
    @l
    @o(a = "/applog/store_runtime_log")
    d_2<Void> uploadLog(@q w.b file, @q(a = "json") aa json);

    /**
     * key is placed into the {key} segment of the path, so each key value gives a different URL.
     */
    @l
    @o(a = "/applog/store_runtime_log/key/{key}")
    d_2<Void> uploadKeyValueLog(@q w.b file, @q(a = "json") aa json, @s(a = "key") String key);
}
