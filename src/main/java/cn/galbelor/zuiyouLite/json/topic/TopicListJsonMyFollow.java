/*
 * Gson fills a total count and a list of TopicInfoBean entries from a followed-topics response.
 */
package cn.galbelor.zuiyouLite.json.topic;

import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 我的话题列表协议
 */
public class TopicListJsonMyFollow {
    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public List<TopicInfoBean> topicInfoBeanList;
}
