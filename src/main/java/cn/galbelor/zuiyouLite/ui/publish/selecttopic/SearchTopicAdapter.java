/*
 * Shows topic search results in a RecyclerView, one row per TopicInfoBean with a cover image and
 * name. setTopics replaces or extends the list and redraws every row, and clearTopics empties it.
 * Tapping a row passes its bean to the OnTopicClickListener given to setLinkedAdapter, if one is
 * set. A single layout is used for every row, so onBindViewHolder casts every holder to
 * SearchTopicViewHolder.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchTopicAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list; setTopics creates a LinkedList if it has become null.
     */
    private List<TopicInfoBean> topics = new ArrayList<>();
    private OnTopicClickListener linkedAdapter;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((SearchTopicViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createSearchViewHolder(viewGroup, i);
    }

    @NonNull
    public SearchTopicViewHolder createSearchViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchTopicViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_list_item, parent, false));
    }

    public void bindViewHolder(@NonNull SearchTopicViewHolder holder, int pos) {
        TopicInfoBean bean = topics.get(pos);
        holder.bind(bean);
        // Holders are recycled, so the listener is set again on each bind and captures the bean
        // for this position at bind time.
        holder.itemView.setOnClickListener((v) -> {
            onTopicClicked(bean, v);
        });
    }

    private void onTopicClicked(TopicInfoBean bean, View view) {
        // With no listener set, a tap does nothing.
        if (linkedAdapter != null) {
            linkedAdapter.onTopicSelected(bean);
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setTopics(List<TopicInfoBean> topics, boolean refresh) {
        if (this.topics == null) {
            this.topics = new LinkedList<>();
        }
        // refresh true replaces the rows and false appends. Example: with 10 rows, setTopics(5
        // items, false) gives 15 rows, while setTopics(5 items, true) gives 5.
        if (refresh) {
            this.topics.clear();
        }
        // A null or empty list adds nothing, so a refresh with it just empties the adapter.
        if (topics != null && !topics.isEmpty()) {
            this.topics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearTopics() {
        // Returns early when there is nothing to remove, which avoids a redraw.
        if (topics == null || topics.isEmpty()) {
            return;
        }
        topics.clear();
        notifyDataSetChanged();
    }

    public void setLinkedAdapter(OnTopicClickListener linkedAdapter) {
        this.linkedAdapter = linkedAdapter;
    }

    public interface OnTopicClickListener {
        void onTopicSelected(TopicInfoBean bean);
    }

    class SearchTopicViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;
        private TextView nameView;

        SearchTopicViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.search_item_avatar);
            nameView = itemView.findViewById(R.id.search_item_name);
            // The tint is read from the skin resources once, when the holder is created.
            avatarView.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
        }

        void bind(@NonNull TopicInfoBean bean) {
            avatarView.setWebImage(ImageUrls.topicCover(bean.topicCoverID, false));
            nameView.setText(bean.topicName);
        }
    }
}
