/*
 * Gson reads a topic category response: named categories, each with its own mcid, plus topics as
 * TopicInfoBean objects.
 */
package cn.galbelor.zuiyouLite.json.topic;

import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 话题类型列表
 */
public class TypeTopicList {
    @SerializedName("mcid")
    public long mcid;
    @SerializedName("more")
    public int more;
    @SerializedName("offset")
    public long offset;
    /**
     * The JSON key is spelled "categorie_list", so the annotation must keep that exact spelling.
     */
    @SerializedName("categorie_list")
    public List<TypeTopicList.Category> categoryList;
    @SerializedName("list")
    public List<TopicInfoBean> topicList;

    public class Category {
        @SerializedName("name")
        public String name;
        @SerializedName("mcid")
        public long mcid;
    }
}
