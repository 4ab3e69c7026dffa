/*
 * Lists the followed topics, one row per topic with a cover image, a name and a new-post badge.
 * setTopics replaces the whole list. Tapping a row opens the topic's detail screen, sets that
 * topic's newPostCount to zero on the shared bean, and rebinds the row so the badge disappears.
 */
package cn.galbelor.zuiyouLite.ui.follow.myfollow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.widget.BadgeTextView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class MyFollowTopicAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Holds its own copy of the topic references, refilled by setTopics.
     */
    private List<TopicInfoBean> topics;

    MyFollowTopicAdapter(Activity activity) {
        this.activity = activity;
        topics = new LinkedList<>();
    }

    /**
     * A null or empty list is ignored, so the rows already shown stay. Otherwise the adapter's
     * list is cleared, refilled with the given topics and fully redrawn.
     */
    void setTopics(List<TopicInfoBean> topics) {
        if(topics == null || topics.isEmpty()){
            return;
        }
        if(this.topics == null){
            this.topics = new LinkedList<>();
        }
        this.topics.clear();
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_my_follow_topic_list_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TopicInfoBean topic = topics.get(position);
        ((TopicViewHolder) holder).bind(topic);
        // A new listener is set on every bind because holders are recycled across positions and
        // the old listener would point at the previous topic.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.start(activity, topic, topic.topicID, 0L, null);
                topic.newPostCount = 0; // 清零
                // Uses the holder's current adapter position rather than the bind-time position,
                // which may be stale if rows moved. Because the bean itself was changed, the
                // rebind sees the new count: a topic with newPostCount 3 drops to 0, and bind
                // hides the badge.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    /**
     * Looks up its three views once when created so bind only sets values.
     */
    private static class TopicViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;
        private TextView nameView;
        private BadgeTextView countBadge;

        TopicViewHolder(View itemView) {
            super(itemView);
            avatarView = (WebImageView) itemView.findViewById(R.id.my_topic_item_avatar);
            countBadge = (BadgeTextView) itemView.findViewById(R.id.my_topic_item_count);
            nameView = (TextView) itemView.findViewById(R.id.my_topic_item_name);
            // The tint colour is read from the skin resources when the holder is created.
            avatarView.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
        }

        void bind(TopicInfoBean topic) {
            avatarView.setWebImage(ImageUrls.topicCover(topic.topicCoverID, false));
            // The badge is shown only for a positive count. For example, 5 shows the badge with 5,
            // while 0 or a negative count hides it.
            countBadge.setVisibility(topic.newPostCount > 0 ? View.VISIBLE : View.GONE);
            countBadge.setBadgeCount(topic.newPostCount);
            nameView.setText(topic.topicName);
        }
    }



}
