/*
 * Backs the topic picker list with three row kinds: view type 2 for pinned topics, 1 for hot
 * topics and 0 for the bottom info footer. Pinned rows come first, then hot rows shifted by the
 * pinned count, then a footer once hasMore is false. addTopics appends a page, records hasMore,
 * drops hot topics whose topicID matches a pinned one, and redraws. getItemCount and
 * getItemViewType both work out the layout from the two lists and hasMore. Row clicks go to the
 * OnItemClickListener, if one is set.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BottomHolder;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class SelectedTopicAdapter extends RecyclerView.Adapter{

    /**
     * Used as the inflater context for every row.
     */
    private Activity activity;

    private List<TopicInfoBean> topicList;
    private List<TopicInfoBean> pinnedTopics;

    /**
     * Starts true, so no footer is counted before the first page; once it is false, the footer row
     * follows the last topic.
     */
    private boolean hasMore;

    SelectedTopicAdapter(Activity activity) {
        this.activity = activity;
        this.hasMore = true;
        this.topicList = new LinkedList<>();
        this.pinnedTopics = new LinkedList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any nonzero type uses the topic row layout, so pinned and hot rows share one holder
        // class. Type 0 gets the footer.
        if (i != 0) {
            return new SelectedTopicViewHolder(
                    LayoutInflater.from(activity).inflate(R.layout.layout_type_topic_name, viewGroup, false));
        }
        return new BottomHolder(
                LayoutInflater.from(activity).inflate(R.layout.layout_list_bottom_info, viewGroup, false));
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        switch (getItemViewType(i)) {
            case 0:
                ((BottomHolder) viewHolder).reset();
                break;
            case 1:
                // Hot rows follow the pinned ones. Example: with 2 pinned topics, position 3 maps
                // to topicList index 1.
                int listPos = i - pinnedTopics.size();
                TopicInfoBean bean = topicList.get(listPos);
                ((SelectedTopicViewHolder) viewHolder).bindTopic(bean, i == pinnedTopics.size());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so a listener set after binding
                        // still gets clicks.
                        if (SelectedTopicAdapter.this.listener != null) {
                            SelectedTopicAdapter.this.listener.onItemClick(bean);
                        }
                    }
                });
                break;
            case 2:
                // Pinned rows start at position 0, so the position is also the list index.
                TopicInfoBean pinnedBean = pinnedTopics.get(i);
                ((SelectedTopicViewHolder) viewHolder).bindPinnedTopic(pinnedBean, i == 0);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SelectedTopicAdapter.this.listener != null) {
                            SelectedTopicAdapter.this.listener.onItemClick(pinnedBean);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int i) {
        // With both lists empty, type 0 is returned; getItemCount returns 0 in that case.
        if ((topicList == null || topicList.isEmpty()) &&
                (pinnedTopics == null || pinnedTopics.isEmpty())) {
            return 0;
        }
        //有置顶
        if (pinnedTopics != null && !pinnedTopics.isEmpty()) {
            if (topicList != null && !topicList.isEmpty()) {
                //置顶 + 热门
                //置底
                if (!hasMore && i == (pinnedTopics.size() + topicList.size())) {
                    return 0;
                }
                return i < pinnedTopics.size() ? 2 : 1;
            }
            // 无热门
            return hasMore || i < pinnedTopics.size() ? 2 : 0;
        }
        // 无置顶选项
        return hasMore || i < topicList.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        if ((topicList == null || topicList.isEmpty()) &&
                (pinnedTopics == null || pinnedTopics.isEmpty())) {
            return 0;
        }
        //只有置顶
        if (topicList == null || topicList.isEmpty()) {
            // With pinned topics only, one extra row is counted whatever hasMore is.
            return pinnedTopics.size() + 1;
        }
        //只有列表
        if (pinnedTopics == null || pinnedTopics.isEmpty()) {
            return hasMore ? topicList.size() : (topicList.size() + 1);
        } else {
            return hasMore ? (topicList.size() + pinnedTopics.size()) : (topicList.size()
                    + pinnedTopics.size() + 1);
        }
    }

    void addTopics(List<TopicInfoBean> list, boolean hasMore) {
        // An empty or null page only updates hasMore, but it still redraws so that the footer
        // appears when paging ends.
        if (list != null && !list.isEmpty()) {
            if (topicList == null) {
                topicList = new LinkedList<>();
            }
            int lastSize = topicList.size();
            topicList.addAll(list);
            this.hasMore = hasMore;
            //去删重复的热门
            removeDuplicateTopics();
            // Rows are added and the footer may change, so the whole list is redrawn.
            notifyDataSetChanged();
        } else {
            this.hasMore = hasMore;
            notifyDataSetChanged();
        }
    }

    private void removeDuplicateTopics() {
        // Matches are gathered first and removed afterwards, because removing from topicList
        // inside the for-each loop would throw ConcurrentModificationException.
        List<TopicInfoBean> rmList = new LinkedList<>();
        for (TopicInfoBean bean : topicList) {
            for (TopicInfoBean pinnedBean : pinnedTopics) {
                // Duplicates are matched by topicID. Every page rescans the whole topicList
                // against every pinned topic.
                if (bean.topicID == pinnedBean.topicID) {
                    //重复，去掉
                    rmList.add(bean);
                    // Stops at the first match so each hot topic is queued once.
                    break;
                }
            }
        }
        topicList.removeAll(rmList);
    }

    private OnItemClickListener listener;

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    interface OnItemClickListener{
        void onItemClick(TopicInfoBean topicInfoBean);
    }

    private static class SelectedTopicViewHolder extends RecyclerView.ViewHolder {

        private WebImageView avatarView;
        private TextView nameView;
        private TextView countView;
        private TextView headInfoView;

        SelectedTopicViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.topic_avatar);
            this.nameView = itemView.findViewById(R.id.topic_name);
            this.countView = itemView.findViewById(R.id.topic_user_count);
            this.headInfoView = itemView.findViewById(R.id.topic_head_info);
            avatarView.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
        }

        /**
         * Hides the head info line on every hot row, whatever the value of first.
         */
        void bindTopic(TopicInfoBean infoBean, boolean first) {
            bind(infoBean);
            headInfoView.setVisibility(View.GONE);
        }

        void bindPinnedTopic(TopicInfoBean infoBean, boolean first) {
            bind(infoBean);
            headInfoView.setVisibility(View.GONE);
        }

        void bind(TopicInfoBean infoBean) {
            avatarView.setWebImage(ImageUrls.topicCover(infoBean.topicCoverID, false));
            nameView.setText(infoBean.topicName);
            // Shows the fan count, a space, then fansName; fansCount 120 gives "120 " followed by
            // that name.
            String str = String.valueOf(infoBean.fansCount) + " " + infoBean.fansName;
            countView.setText(str);
        }

    }
}
