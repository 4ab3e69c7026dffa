/*
 * Feeds blocked topics into a RecyclerView, one row per TopicInfoBean. The activity fills items
 * through updateItems and removes a row through removeTopic after a confirmed unblock.
 * TopicViewHolder binds each row's cover and name and forwards clicks on its click view to
 * OnUnblockListener. onBindViewHolder makes the whole item view open TopicDetailActivity for that
 * topic.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class TopicBlockAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Starts empty and is recreated only if it is ever found null. Rows are read from it by
     * adapter position.
     */
    private List<TopicInfoBean> items;
    private OnUnblockListener listener;

    TopicBlockAdapter(Activity activity) {
        this.activity = activity;
        items = new LinkedList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TopicViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.layout_block_topic_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final TopicInfoBean topic = items.get(i);
        ((TopicViewHolder) viewHolder).bind(topic);

        // A fresh listener is set on every bind so it captures the topic at this position rather
        // than a recycled one.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.start(activity, topic, topic.topicID, 0L, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    void updateItems(List<TopicInfoBean> addItems, boolean clearOld) {
        // A null or empty batch is ignored even when clearOld is true, so the current rows stay.
        if (addItems == null || addItems.isEmpty()) return;

        if (items == null) {
            items = new LinkedList<>();
        }

        if (clearOld) {
            items.clear();
        }

        items.addAll(addItems);
        // A bulk replace or append notifies the whole data set rather than a range.
        notifyDataSetChanged();
    }

    /**
     * Returns the number of rows left, also when nothing matched. For example, with three rows,
     * removing the second row's id clears position 1 and returns 2; an unknown id returns 3.
     */
    int removeTopic(long topicId) {
        if (items == null || items.isEmpty()) return 0;

        int removedPos = -1;
        for (int i = 0; i < items.size(); i++) {
            // The scan stops at the first match, so each call removes at most one row even if an
            // id appears twice.
            if (items.get(i).topicID == topicId) {
                removedPos = i;
                break;
            }
        }

        if (removedPos > -1) {
            items.remove(removedPos);
            // Only the removed position is notified, so the other rows keep their holders.
            notifyItemRemoved(removedPos);
        }

        return items.size();
    }

    void setUnblockListener(OnUnblockListener listener) {
        this.listener = listener;
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;

        private TextView nameView;

        private View clickView;

        TopicViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.block_topic_item_avatar);
            nameView = itemView.findViewById(R.id.block_topic_item_name);
            clickView = itemView.findViewById(R.id.block_topic_item_click);
        }

        void bind(final TopicInfoBean topic) {
            avatarView.setWebImage(ImageUrls.fromId(topic.topicCoverID, false));
            nameView.setText(topic.topicName);

            // listener is read when the click happens, so setUnblockListener also takes effect for
            // rows bound earlier. With a null listener the click does nothing.
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUnblock(topic.topicID);
                    }
                }
            });
        }
    }

    interface OnUnblockListener {
        void onUnblock(long topicId);
    }
}
