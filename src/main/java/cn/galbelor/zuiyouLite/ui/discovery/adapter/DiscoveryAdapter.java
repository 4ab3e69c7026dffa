/*
 * Feeds a RecyclerView from one DiscoveryItem list, kept in the order ranking, trend, then a title
 * row followed by topics. The synchronized add methods rebuild their part of that list and refresh
 * the whole view. getItemViewType turns each row into a layout resource id, which createHolder
 * both matches on and inflates. bindHolder hands the row to that holder and wires topic clicks,
 * and updateAttention edits a topic's follow flag in place.
 */
package cn.galbelor.zuiyouLite.ui.discovery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.ConfigManager;
import cn.galbelor.zuiyouLite.data.ranking.RankingIndexJson;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.discovery.DiscoveryItem;
import cn.galbelor.zuiyouLite.ui.discovery.holder.DiscoveryHolder;
import cn.galbelor.zuiyouLite.ui.discovery.holder.DiscoveryRankingHolder;
import cn.galbelor.zuiyouLite.ui.discovery.holder.DiscoveryTitleHolder;
import cn.galbelor.zuiyouLite.ui.discovery.holder.DiscoveryTrendHolder;
import cn.galbelor.zuiyouLite.ui.discovery.holder.HotTopicHolder;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter {

    private List<DiscoveryItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DiscoveryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public synchronized void addTopics(List<TopicInfoBean> topics) {
        // Null or empty input leaves the current topics in place rather than clearing them.
        if (CollectionUtils.isEmpty(topics)) {
            return;
        }
        // Old topic and title rows are removed first so that a repeated call replaces the section
        // instead of stacking it; for example, [RANKING, TREND, TITLE, T1, T2] plus [A] becomes
        // [RANKING, TREND, TITLE, A].
        removeTopicItems();
        items.add(new DiscoveryItem(DiscoveryItem.TYPE_TITLE));
        for (TopicInfoBean topic : topics) {
            items.add(new DiscoveryItem(topic));
        }
        notifyDataSetChanged();
    }

    // Replaces any existing ranking item and puts the new one first
    public synchronized void addRanking(RankingIndexJson ranking) {
        if (!ranking.isValid()) {
            return;
        }
        if (!CollectionUtils.isEmpty(items)) {
            Iterator<DiscoveryItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                DiscoveryItem item = iterator.next();
                if (item.type == DiscoveryItem.TYPE_RANKING) {
                    iterator.remove();
                }
            }
        }
        // Inserting at index 0 pushes a trend row that was first to index 1, so ranking-then-trend
        // order holds whichever add runs first.
        items.add(0, new DiscoveryItem(ranking));
        notifyDataSetChanged();
    }

    // Puts the trend entry right after the ranking item, or first if there is none
    public synchronized void addTrend() {
        // When the config turns the entrance off, nothing is removed either, so an earlier trend
        // row stays.
        if (!ConfigManager.getInstance().isTrendEntranceEnabled()) {
            return;
        }
        if (!CollectionUtils.isEmpty(items)) {
            Iterator<DiscoveryItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                DiscoveryItem item = iterator.next();
                if (item.type == DiscoveryItem.TYPE_TREND) {
                    iterator.remove();
                }
            }
        }
        // Example: [RANKING, TITLE, A] becomes [RANKING, TREND, TITLE, A]; [TITLE, A] becomes
        // [TREND, TITLE, A].
        if (items.size() > 0 && items.get(0).type == DiscoveryItem.TYPE_RANKING) {
            items.add(1, new DiscoveryItem(DiscoveryItem.TYPE_TREND));
        } else {
            items.add(0, new DiscoveryItem(DiscoveryItem.TYPE_TREND));
        }
        notifyDataSetChanged();
    }

    /**
     * Drops every topic and title row and keeps ranking and trend rows; it does not notify,
     * leaving that to the caller.
     */
    private void removeTopicItems() {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        Iterator<DiscoveryItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            DiscoveryItem item = iterator.next();
            if (item.type == DiscoveryItem.TYPE_TOPIC || item.type == DiscoveryItem.TYPE_TITLE) {
                iterator.remove();
            }
        }
    }

    /**
     * viewType is the layout id from getItemViewType, so it both picks the holder class and is
     * inflated as-is; any id other than the title, ranking or trend layout falls through to
     * HotTopicHolder.
     */
    public DiscoveryHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == DiscoveryTitleHolder.layoutRes)
            return new DiscoveryTitleHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        else if (viewType == DiscoveryRankingHolder.layoutRes)
            return new DiscoveryRankingHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        else if (viewType == DiscoveryTrendHolder.layoutRes) {
            return new DiscoveryTrendHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
        return new HotTopicHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    public void bindHolder(DiscoveryHolder discoveryHolder, int position) {
        DiscoveryItem item = items.get(position);
        discoveryHolder.bind(item);
        if (item.type == DiscoveryItem.TYPE_TOPIC) {
            final TopicInfoBean topic = item.topic;
            // The captured position is the adapter position, which counts ranking, trend and title
            // rows, so with all three present the first topic opens with 3.
            discoveryHolder.itemView.setOnClickListener(view -> openTopic(discoveryHolder, topic, position, view));
        }
    }

    private static void openTopic(DiscoveryHolder discoveryHolder, TopicInfoBean topic, int position, View v) {
        TopicDetailActivity.startWithPostPosition(discoveryHolder.itemView.getContext(), topic, topic.topicID, 0L, position, "topic_square");
    }

    @Override
    public int getItemViewType(int position) {
        // Returns a layout resource id, not the DiscoveryItem type; topic rows and any unknown
        // type use the topic item layout.
        int type = items.get(position).type;
        if (type == DiscoveryItem.TYPE_TITLE) {
            return DiscoveryTitleHolder.layoutRes;
        } else if (type == DiscoveryItem.TYPE_RANKING) {
            return DiscoveryRankingHolder.layoutRes;
        } else if (type == DiscoveryItem.TYPE_TREND) {
            return DiscoveryTrendHolder.layoutRes;
        }
        return R.layout.layout_tab_discovery_topic_item;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Finds every topic row with the given id, sets its atted flag to 1 or 0 and redraws only that
     * row; if no row matches, nothing changes.
     */
    public void updateAttention(long topicId, boolean attention) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            DiscoveryItem item = items.get(i);
            if (item.type == DiscoveryItem.TYPE_TOPIC && item.topic.topicID == topicId) {
                item.topic.atted = attention ? 1 : 0;
                notifyItemChanged(i);
            }
        }
    }

}
