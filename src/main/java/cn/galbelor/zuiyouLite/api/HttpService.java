package cn.galbelor.zuiyouLite.api;

import okhttp3.ac;

import retrofit2.b.f;
import retrofit2.b.i;
import retrofit2.b.o;
import retrofit2.b.x;
import retrofit2.b_2;

import rx.d_2;

public interface HttpService {
    @f
    b_2<ac> get(@x String str);

    @f
    d_2<ac> rxGet(@x String str);

    @f
    d_2<ac> rxGet(@x String str, @i(a = "User-Agent") String str1);

    @o(a = "{url}")
    b_2<ac> post(@x String str, @retrofit2.b.a_2 String str1);

    @o(a = "{url}")
    d_2<ac> rxPost(@x String str, @retrofit2.b.a_2 String str1);
}
