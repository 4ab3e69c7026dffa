/*
 * Shows topics in a RecyclerView as two sections: the topics the user follows (atted == 1) first,
 * then the rest, each section led by a text header row. setTopics and updateFollowState change the
 * raw topics list, rebuildItems then regenerates the flat items list of rows, and
 * notifyDataSetChanged redraws everything, so items must be rebuilt after every change to topics.
 * View type 0 is a topic row and 1 is a header row; any other type is inflated as a drawer row
 * with three shortcut entries. Tapping a topic row opens the topic detail screen, and its follow
 * button is hidden when the row is created.
 */
package cn.galbelor.zuiyouLite.ui.follow.maintabtopic;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.ComposeNavigator;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.discovery.TrendActivity;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.ui.topic.TopicFollowHelper;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

public class TopicTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source topics in arrival order; duplicates are kept as they arrive.
     */
    private List<TopicInfoBean> topics;
    /**
     * Flattened rows derived from topics by rebuildItems; RecyclerView positions index into this
     * list, not into topics.
     */
    private List<ListItem> items;

    /**
     * Used to inflate rows and as the context for navigation; HotTopicViewHolder casts it to
     * FragmentActivity when following or unfollowing.
     */
    private Activity activity;

    public TopicTabAdapter(Activity activity) {
        this.activity = activity;
        this.topics = new LinkedList<>();
        this.items = new LinkedList<>();
    }

    /**
     * Null or empty input returns before anything else, so clear=true with an empty list keeps the
     * old rows instead of clearing them. For example, with 10 topics shown, 3 new topics with
     * clear=true leave 3, and the same 3 with clear=false give 13.
     */
    public void setTopics(List<TopicInfoBean> topicList, boolean clear) {
        if (topicList == null || topicList.isEmpty()) {
            return;
        }
        if (topics == null) {
            topics = new LinkedList<>();
        }
        if (clear) {
            topics.clear();
            topics.addAll(topicList);
        } else {
            topics.addAll(topicList);
        }
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Splits topics into followed and other groups, keeping the relative order within each group,
     * and puts a header before each non-empty group. For example, A(atted 1), B(0), C(1) become:
     * header, A, C, header, B. Null topics are skipped.
     */
    private void rebuildItems() {

        items.clear();

        List<TopicInfoBean> temp1 = new LinkedList<>();
        List<TopicInfoBean> temp2 = new LinkedList<>();

        for (TopicInfoBean topic : topics) {
            if (topic == null) {continue;}
            if (topic.atted == 1) {
                temp1.add(topic);
            } else {
                temp2.add(topic);
            }
        }

        // The followed-section header never shows its divider line.
        if (!temp1.isEmpty()) {
            items.add(new ListItem(1, null, new HeaderItem(StringRes.getString3(R.string.followed_topics), false)));
            for (TopicInfoBean topic : temp1) {
                items.add(new ListItem(0, topic, null));
            }
        }

        if (!temp2.isEmpty()) {
            // The second header shows its divider only when a followed section sits above it.
            items.add(new ListItem(1, null, new HeaderItem(StringRes.getString3(R.string.title_topic_tab), temp1.size() > 0)));
            for (TopicInfoBean topic : temp2) {
                items.add(new ListItem(0, topic, null));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 becomes a header row and 0 a topic row; any other value falls through to the
        // drawer layout.
        if (viewType == 1) {
            viewHolder = new TextDesViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_tab_topic_textdes_item, parent, false), activity);
        } else if (viewType == 0) {
            viewHolder = new HotTopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_tab_hot_topic_item, parent, false), activity);
        } else {
            viewHolder = new DrawerViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_drawer_resource_item, parent, false), activity);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && items.get(position).type == 2) {
            return 2;
        }
        // Positions past the end of the list and null rows fall back to the topic type 0.
        if (items != null && items.size() > position) {
            ListItem data = items.get(position);
            if (data != null) {
                return data.getType();
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only types 0 and 1 are bound here; drawer rows set their listeners once in their
        // constructor and need no data.
        if (getItemViewType(position) == 0) {
            final TopicInfoBean bean = items.get(position).getTopicInfo();
            HotTopicViewHolder hotTopicViewHolder = (HotTopicViewHolder) holder;
            hotTopicViewHolder.bind(bean);
            // The listener captures the position from this bind; every data change calls
            // notifyDataSetChanged, which rebinds the rows and refreshes the captured value.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicDetailActivity.startWithPostPosition(activity, bean, bean.topicID, 0, position, "topic_square");
                }
            });
        } else if (getItemViewType(position) == 1) {
            HeaderItem headerItem = items.get(position).getHeader();
            TextDesViewHolder textDesViewHolder = (TextDesViewHolder) holder;
            textDesViewHolder.bind(headerItem.text, headerItem.showLine);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Updates every topic whose id matches, not only the first one, then rebuilds the rows, so a
     * followed topic moves into the followed section and an unfollowed one moves back.
     */
    public void updateFollowState(long topicId, boolean follow, long fansCount) {
        for (int i = 0; i < topics.size(); i++) {
            TopicInfoBean topic = topics.get(i);
            if (topic.topicID == topicId) {
                topic.atted = follow ? 1 : 0;
                topic.fansCount = fansCount;
            }
        }
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Drawer row whose three entries each open TrendActivity with their own fixed number and the
     * source "drawer"; its listeners are set once and never rebound.
     */
    static class DrawerViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout emosiLayout;
        private LinearLayout musikLayout;
        private LinearLayout muslimLayout;

        DrawerViewHolder(View itemView, Activity activity) {
            super(itemView);

            emosiLayout = itemView.findViewById(R.id.emosiLinearLayout);
            musikLayout = itemView.findViewById(R.id.musikLinearLayout);
            muslimLayout = itemView.findViewById(R.id.muslimLinearLayout);

            emosiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrendActivity.start(v.getContext(), 1, "drawer");
                }
            });

            musikLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrendActivity.start(v.getContext(), 2, "drawer");
                }
            });

            muslimLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrendActivity.start(v.getContext(), 3, "drawer");
                }
            });
        }
    }


    /**
     * Header row: a text label plus a divider line that can be hidden.
     */
    static class TextDesViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private View divider;

        TextDesViewHolder(View itemView, Activity activity) {
            super(itemView);
            divider = itemView.findViewById(R.id.line);
            textView = itemView.findViewById(R.id.text);
        }

        void bind(String text, boolean showLine) {
            textView.setText(text);
            // GONE rather than INVISIBLE, so a hidden divider takes up no space.
            divider.setVisibility(showLine ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Topic row; the follow button starts hidden, but bindFollowButton still keeps its text, style
     * and listener matched to the topic's atted value.
     */
    static class HotTopicViewHolder extends RecyclerView.ViewHolder {

        private TextView followButton;
        private WebImageView avatarView;
        private TextView nameView;
        private TextView infoView;
        private FrameLayout avatarContainer;
        private Activity activity;

        HotTopicViewHolder(View itemView, Activity activity) {
            super(itemView);
            followButton = itemView.findViewById(R.id.hot_topic_item_follow);
            avatarView = itemView.findViewById(R.id.hot_topic_item_avatar);
            nameView = itemView.findViewById(R.id.hot_topic_item_name);
            infoView = itemView.findViewById(R.id.hot_topic_item_info);
            avatarContainer = itemView.findViewById(R.id.avatar_container);
            followButton.setVisibility(View.GONE);
            this.activity = activity;
            applyForeground();
        }

        /**
         * Uses the drawable that the skin resources return for layer_cover_skin_model as the
         * avatar container's foreground; it is set once at construction, not on each bind.
         */
        private void applyForeground() {
            Drawable drawable = skin.support.content.res.SkinCompatResources.getInstance().c(R.color.layer_cover_skin_model);
            avatarContainer.setForeground(drawable);
        }

        void bind(final TopicInfoBean topicInfoBean) {
            avatarView.setWebImage(ImageUrls.topicCover(topicInfoBean.topicCoverID, false));
            // Only topics with hot == 1 get the hot icon after the name; passing 0 otherwise
            // clears an icon left over from a recycled row.
            nameView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    topicInfoBean.hot == 1 ? R.drawable.ic_hot_topic : 0, 0);
            nameView.setCompoundDrawablePadding(DensityUtil.dp2px(5.0F));
            nameView.setText(topicInfoBean.topicName);
            // A fan count of zero or below hides the info line; otherwise it shows the count, a
            // space and fansName, so a count of 120 gives "120 " followed by fansName.
            if (topicInfoBean.fansCount <= 0) {
                infoView.setVisibility(View.GONE);
            } else {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(topicInfoBean.fansCount + " " + topicInfoBean.fansName);
            }
            bindFollowButton(topicInfoBean);

        }

        /**
         * Picks the label, selected state, background and text colour from atted, and installs a
         * listener for the opposite action, so the button of a followed topic unfollows it and the
         * button of an unfollowed topic follows it.
         */
        void bindFollowButton(final TopicInfoBean topicInfoBean) {
            if (topicInfoBean.atted == 1) {
                followButton.setText(followButton.getContext().getString(R.string.has_followed));
                followButton.setSelected(true);
                followButton.setBackgroundResource(R.drawable.bg_common_disable);
                followButton.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_T11));
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unfollowTopic(topicInfoBean);
                    }
                });
            } else {
                followButton.setText(followButton.getContext().getString(R.string.member_follow));
                followButton.setSelected(false);
                followButton.setBackgroundResource(R.drawable.bg_common_enable);
                followButton.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_T1));
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followTopic(topicInfoBean);
                    }
                });
            }

        }

        /**
         * On success the button is rebound from the bean the helper passes back; the first
         * successful follow also shows a tip once and records this in the common preferences, so
         * the tip does not appear again.
         */
        private void followTopic(final TopicInfoBean bean) {
            TopicFollowHelper.follow((FragmentActivity) activity, "topic_tab", bean, "topiclist", new TopicFollowHelper.FollowCallback() {
                @Override
                public void onFollowChanged(TopicInfoBean bean) {
                    if (!AppStore.getCommonPrefs().getBoolean("preference_follow_topic_tip_showed", false)) {
                        ToastUtil.show(StringRes.getString3(R.string.follow_topic_tip));
                        AppStore.getCommonPrefs().edit().putBoolean("preference_follow_topic_tip_showed", true).apply();
                    }
                    bindFollowButton(bean);
                    ComposeNavigator.getInstance().onTopicFollowed(activity);
                }
            });
        }

        /**
         * Unfollowing only rebinds the button and shows no tip.
         */
        private void unfollowTopic(final TopicInfoBean bean) {
            TopicFollowHelper.unfollow((FragmentActivity) activity, "topic_tab", bean, new TopicFollowHelper.FollowCallback() {
                @Override
                public void onFollowChanged(TopicInfoBean bean) {
                    bindFollowButton(bean);
                }
            });
        }
    }

    /**
     * One flattened row: a topic row carries topicInfo with a null header, and a header row
     * carries the header with a null topic.
     */
    private class ListItem {

        private int type = 0;//0:topic 1:textdesc

        private TopicInfoBean topicInfo;
        private HeaderItem header;

        public ListItem(int type, TopicInfoBean topicInfoBean, HeaderItem header) {
            this.type = type;
            this.topicInfo = topicInfoBean;
            this.header = header;
        }

        public int getType() {
            return type;
        }

        public TopicInfoBean getTopicInfo() {
            return topicInfo;
        }

        public HeaderItem getHeader() {
            return header;
        }
    }

    /**
     * Label and divider flag for a header row.
     */
    private class HeaderItem {

        private String text = "";
        private boolean showLine = false;

        public HeaderItem(String text, boolean showLine) {
            this.text = text;
            this.showLine = showLine;
        }
    }
}
