/*
 * Adapter that renders hot topics as rows with a cover image, name, fan count and a follow button.
 * updateTopics replaces or extends the backing list and redraws every row. onBindViewHolder fills
 * a HotTopicViewHolder and sets a row click that opens TopicDetailActivity for that topic. The
 * holder's follow button reads the bean's atted field and, when tapped, goes through
 * TopicFollowHelper, whose callback re-renders only the button from the bean it hands back.
 */
package cn.galbelor.zuiyouLite.ui.follow.hottopic;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.ui.topic.TopicFollowHelper;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class HotTopicAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Backing list, indexed by adapter position.
     */
    private List<TopicInfoBean> topics;

    HotTopicAdapter(Activity activity) {
        this.activity = activity;
        topics = new LinkedList<>();
    }

    void updateTopics(List<TopicInfoBean> className, boolean isRefresh) {
        // A null or empty list is ignored, so a refresh with no items keeps the rows already
        // shown.
        if (className == null || className.isEmpty()) return;

        if (topics == null) {
            topics = new LinkedList<>();
        }

        // isRefresh true replaces the contents; false appends. For example, 10 shown plus 5
        // appended gives 15 rows.
        if (isRefresh) {
            topics.clear();
            topics.addAll(className);
        } else {
            topics.addAll(className);
        }

        // Redraws the whole list rather than just the inserted range.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HotTopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_hot_topic_item,
                viewGroup, false), activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // A null entry leaves the recycled holder showing whatever it last bound.
        TopicInfoBean bean = topics.get(i);
        if (bean == null) return;

        ((HotTopicViewHolder) viewHolder).bind(bean);
        // The click listener is set again on every bind because holders are reused for other
        // positions.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.start(activity, bean, bean.topicID, 0L, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows if the list is null.
        return topics == null ? 0 : topics.size();
    }

    private static class HotTopicViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both strings are static, so they are read once, when the class is initialized, and
         * shared by every holder.
         */
        private static final String followText = StringRes.getString(R.string.common_str_1008);
        private static final String unfollowText = StringRes.getString(R.string.hottopicadapter_1001);
        private Activity activity;
        private WebImageView avatar;
        private TextView nameView;
        private TextView infoView;
        private FrameLayout avatarContainer;
        private TextView followButton;

        HotTopicViewHolder(View itemView, Activity activity) {
            super(itemView);

            followButton = itemView.findViewById(R.id.hot_topic_item_follow);
            avatar = itemView.findViewById(R.id.hot_topic_item_avatar);
            nameView = itemView.findViewById(R.id.hot_topic_item_name);
            infoView = itemView.findViewById(R.id.hot_topic_item_info);
            avatarContainer = itemView.findViewById(R.id.avatar_container);
            this.activity = activity;

            applyForeground();
        }

        private void applyForeground() {
            // Covers the avatar container with a foreground colour taken from SkinCompatResources.
            avatarContainer.setForeground(skin.support.content.res.SkinCompatResources.getInstance().c(R.color.layer_cover_skin_model));
        }

        void bind(TopicInfoBean bean) {
            if (bean == null) return;

            avatar.setWebImage(ImageUrls.fromId(bean.topicCoverID, false));
            nameView.setText(bean.topicName);
            // A count of zero or less hides the info line. Otherwise it shows the count and
            // fansName, e.g. 12 and a name give "12 " plus the name.
            if (bean.fansCount <= 0) {
                infoView.setVisibility(View.GONE);
            } else {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(bean.fansCount + " " + bean.fansName);
            }
            bindFollowState(bean);
        }

        void bindFollowState(TopicInfoBean bean) {
            // When atted is 1, the button shows followText, is selected, and a tap goes to
            // unfollowTopic. Any other value shows unfollowText, leaves it unselected, and a tap
            // goes to followTopic.
            if (bean.atted == 1) {
                followButton.setText(followText);
                followButton.setSelected(true);
                followButton.setOnClickListener(v -> unfollowTopic(bean, v));
            } else {
                followButton.setText(unfollowText);
                followButton.setSelected(false);
                followButton.setOnClickListener(v -> followTopic(bean, v));
            }
        }

        /**
         * Delegates to openTopicTab, which unfollows through TopicFollowHelper. The view argument
         * is not used.
         */
        private void unfollowTopic(TopicInfoBean bean, View view) {
            openTopicTab(bean);
        }

        private void followTopic(TopicInfoBean bean, View view) {
            openTopicFromList(bean);
        }

        /**
         * Casts activity to FragmentActivity, so the adapter has to be created with one. The
         * callback re-renders only the button, from the bean it returns.
         */
        private void openTopicFromList(TopicInfoBean topicInfoBean) {
            TopicFollowHelper.follow((FragmentActivity) activity, "topic_tab", topicInfoBean, "topiclist", new TopicFollowHelper.FollowCallback() {
                @Override
                public void onFollowChanged(TopicInfoBean bean) {
                    bindFollowState(bean);
                }
            });
        }

        /**
         * Same as the follow path but without the "topiclist" argument; the callback re-renders
         * the button the same way.
         */
        private void openTopicTab(TopicInfoBean topicInfoBean) {
            TopicFollowHelper.unfollow((FragmentActivity) activity, "topic_tab", topicInfoBean, new TopicFollowHelper.FollowCallback() {
                @Override
                public void onFollowChanged(TopicInfoBean bean) {
                    bindFollowState(bean);
                }
            });
        }
    }
}
