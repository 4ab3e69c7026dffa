/*
 * Represents one row of the discovery list as a type code plus, for topic and ranking rows, the
 * matching payload; title and trend rows carry only the type.
 */
package cn.galbelor.zuiyouLite.ui.discovery;

import cn.galbelor.zuiyouLite.data.ranking.RankingIndexJson;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;

public class DiscoveryItem {

    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_RANKING = 3;
    public static final int TYPE_TREND = 4;

    public int type;

    public TopicInfoBean topic;

    public RankingIndexJson ranking;

    public DiscoveryItem(TopicInfoBean topic) {
        this.topic = topic;
        this.type = TYPE_TOPIC;
    }

    public DiscoveryItem(RankingIndexJson ranking) {
        this.ranking = ranking;
        this.type = TYPE_RANKING;
    }

    /**
     * Used for rows without payload, such as title and trend, so topic and ranking stay null.
     */
    public DiscoveryItem(int type) {
        this.type = type;
    }
}
