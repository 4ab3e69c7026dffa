/*
 * Gson reads the single "block_topic" integer of a topic-blocking response.
 */
package cn.galbelor.zuiyouLite.json.topic;

import com.google.gson.annotations.SerializedName;

/**
 * 屏蔽话题
 */
public class TopicReportTediumJson {
    @SerializedName("block_topic")
    public int block;
}
