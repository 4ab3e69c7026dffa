package cn.galbelor.zuiyouLite.api.like;

import cn.galbelor.zuiyouLite.json.like.AlertCountJson;
import cn.galbelor.zuiyouLite.json.like.AlertListJson;

import org.json.JSONObject;

import retrofit2.b.a_2;
import retrofit2.b.o;

import rx.d_2;

/**
 * Both calls take a caller-built JSON body. This class adds no fields of its own.
 */
public interface AlertListService {
    @o(a = "/user/get_alert_msg_count")
    d_2<AlertCountJson> alertCount(@a_2 JSONObject paramJSONObject);

    @o(a = "/user/get_alert_msgs")
    d_2<AlertListJson> alertList(@a_2 JSONObject paramJSONObject);
}
