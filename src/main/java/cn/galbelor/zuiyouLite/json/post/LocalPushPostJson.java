/*
 * Holds a list of posts for local push, each with an id, text content and a callback record.
 */
package cn.galbelor.zuiyouLite.json.post;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class LocalPushPostJson {

    @SerializedName("list")
    public List<LocalPushPost> localPushPosts;

    /**
     * Static, so Gson and callers can build it without an outer LocalPushPostJson.
     */
    public static class LocalPushPost {
        @SerializedName("id")
        public long postId;
        @SerializedName("content")
        public String content;
        @SerializedName("callback")
        public LocalPushCallBack localPushCallBack;

    }

    public static class LocalPushCallBack {
        @SerializedName("id")
        public long postId;
        @SerializedName("batch_id")
        public String batchId;
        /**
         * Kept as a raw JSONObject, so its keys are not checked when the response is parsed.
         */
        @SerializedName("recv_cb")
        public JSONObject recvCB;
    }
}
