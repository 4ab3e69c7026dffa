/*
 * Gson fills these fields from the matching keys of a hot topic list response, reading each topic
 * into a TopicInfoBean.
 */
package cn.galbelor.zuiyouLite.json.topic;

import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 热门话题列表协议
 */
public class TopicListJsonHotTopic {
    @SerializedName("offset")
    public long offset;
    @SerializedName("cid")
    public long cId;
    @SerializedName("more")
    public int more;
    @SerializedName("next_list_cb")
    public String nextCb;
    @SerializedName("list")
    public List<TopicInfoBean> topicInfoBeanList;
}
