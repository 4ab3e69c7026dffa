/*
 * Holds one page of topic search results, already typed as TopicInfoBean, with offset, total and a
 * more flag.
 */
package cn.galbelor.zuiyouLite.json.search;

import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchTopicJson {

    @SerializedName("offset")
    public long offset;
    @SerializedName("more")
    public int more;//1还有更多
    @SerializedName("list")
    public List<TopicInfoBean> searchList;
    @SerializedName("total")
    public long total;
}
