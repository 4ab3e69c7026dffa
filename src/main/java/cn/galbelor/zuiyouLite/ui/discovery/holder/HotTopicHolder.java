/*
 * Binds one hot-topic item in the discovery list: the topic cover as avatar, a "#name" title, a
 * fans line, a follow button, and up to three preview images taken from the topic's hot posts.
 * bind fills all of these from the item's TopicInfoBean. bindFollowButton picks the follow or
 * unfollow action from the topic's follow flag. Each follow action's callback calls
 * bindFollowButton again with the updated topic, so the button redraws itself after every change.
 * Tapping a preview image opens the detail screen of the post that supplied that image.
 */
package cn.galbelor.zuiyouLite.ui.discovery.holder;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.discovery.DiscoveryItem;
import cn.galbelor.zuiyouLite.ui.postlist.widget.MultiDraweeInTopicView;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.ui.topic.TopicFollowHelper;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import java.util.LinkedList;
import java.util.List;

/**
 * 热门话题的 ViewHolder
 */
public class HotTopicHolder extends DiscoveryHolder {

    //辅助图片
    private MultiDraweeInTopicView imagesView;
    private TextView nameView;
    private TextView infoView;
    private TextView followButton;
    //头像
    private WebImageView avatarView;
    /**
     * Wraps the avatar; it gets the skin overlay in setupForeground.
     */
    private FrameLayout avatarContainer;

    public HotTopicHolder(View itemView) {
        super(itemView);

        followButton = itemView.findViewById(R.id.hot_topic_item_follow);
        avatarView = itemView.findViewById(R.id.hot_topic_item_avatar);
        nameView = itemView.findViewById(R.id.hot_topic_item_name);
        infoView = itemView.findViewById(R.id.hot_topic_item_info);
        avatarContainer = itemView.findViewById(R.id.avatar_container);
        imagesView = itemView.findViewById(R.id.post_item_images);

        // Must run after the lookups above, since setupForeground dereferences avatarContainer.
        setupForeground();
    }

    @Override
    public void bind(DiscoveryItem item) {
        // Items of any other type return without touching the views, so they keep whatever an
        // earlier bind set on this recycled holder.
        if (item.type != 1) {
            return;
        }

        TopicInfoBean topicBean = item.topic;
        //显示头像
        avatarView.setWebImage(ImageUrls.topicCover(topicBean.topicCoverID, false));
        //显示标题
        String titleText = "#" + topicBean.topicName;
        // A topicName of "travel", for example, shows as "#travel".
        nameView.setText(titleText);
        //显示粉丝信息
        if (topicBean.fansCount <= 0) {
            // Zero or a negative count hides the line; a fansCount of 120 with fansName "fans"
            // shows as "120 fans".
            infoView.setVisibility(View.GONE);
        } else {
            String name = topicBean.fansCount + " " + topicBean.fansName;
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(name);
        }
        //设置追踪按钮
        bindFollowButton(topicBean);

        final List<PostDataBean> posts = topicBean.hotPostList;
        if (!CollectionUtils.isEmpty(posts)) {
            //显示辅助图片
            imagesView.setVisibility(View.VISIBLE);

            // These two lists grow in step, so image i and post i stay paired for the click
            // handler below.
            final List<ServerImageBean> imageBeanList = new LinkedList<>();
            final List<PostDataBean> imagePosts = new LinkedList<>();
            // Takes the first image of each post and skips posts with no images or a null first
            // image. With posts A (no images), B, C (null first image), D, E and F, it keeps B, D
            // and E, and the loop never reaches F.
            for (PostDataBean p : posts) {
                if (p.images == null || p.images.isEmpty()) {
                    continue;
                }
                ServerImageBean i = p.images.get(0);
                if (i != null) {
                    imageBeanList.add(i);
                    imagePosts.add(p);
                }
                // The check follows the add, so at most three images are collected.
                if (imageBeanList.size() >= 3) {
                    break;
                }
            }
            if (imageBeanList.isEmpty()) {
                imagesView.setVisibility(View.GONE);
                // Posts exist but none has a usable image, so the strip stays hidden; bind has
                // nothing left to do after this.
                return;
            }

            imagesView.setVisibility(View.VISIBLE);
            imagesView.setImageValues(imageBeanList);
            // The index reported on a tap is an index into imageBeanList, which is also the
            // matching index in imagePosts.
            imagesView.setOnItemClickListener(new MultiDraweeInTopicView.ItemClickListener() {
                @Override
                public void onItemClick(int index, Rect rect) {
                    // The index is checked against imagePosts.size() so a tap never reads past the
                    // list.
                    if (imagePosts.size() > index) {
                        final PostDataBean postDataBean = imagePosts.get(index);
                        // Passes the post and its id, with "topicdetail_hot" as the source tag.
                        ActivitySlideDetail.startDetail(itemView.getContext(), postDataBean, postDataBean.postId, "topicdetail_hot");
                    }
                }

                @Override
                public void onItemLongClick() {

                }
            });
        } else {
            imagesView.setVisibility(View.GONE);
        }

    }

    private void setupForeground() {
        // Lays the skin's cover colour over the avatar container.
        avatarContainer.setForeground(skin.support.content.res.SkinCompatResources.getInstance().c(R.color.layer_cover_skin_model));
    }

    /**
     * A topic counts as followed only when atted is exactly 1. Each call replaces the click
     * listener, so the button always acts on the state it currently shows.
     */
    private void bindFollowButton(final TopicInfoBean topic) {
        //是否已追踪?
        if (topic.atted == 1) {
            followButton.setText(followButton.getContext().getString(R.string.has_followed));
            followButton.setSelected(true);
            followButton.setBackgroundResource(R.drawable.bg_common_disable);
            followButton.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_T8));
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTopicTab(topic);
                }
            });
        } else {
            followButton.setText(followButton.getContext().getString(R.string.member_follow));
            followButton.setSelected(false);
            followButton.setBackgroundResource(R.drawable.bg_common_enable);
            followButton.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_T1));
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    followTopic(topic);
                }
            });
        }
    }


    /**
     * Casts the item view's context to FragmentActivity, so the holder must be inflated in such an
     * activity or this click throws ClassCastException.
     */
    private void followTopic(TopicInfoBean topic) {
        TopicFollowHelper.follow(
                (FragmentActivity) itemView.getContext(),
                "topic_tab",
                topic,
                "topiclist",
                new TopicFollowHelper.FollowCallback() {
                    @Override
                    public void onFollowChanged(TopicInfoBean topic) {
                        bindFollowButton(topic);
                    }
                }
        );
    }

    /**
     * Calls TopicFollowHelper.unfollow and, when it reports a change, rebinds the button from the
     * returned topic.
     */
    private void openTopicTab(TopicInfoBean topic) {
        TopicFollowHelper.unfollow(
                (FragmentActivity) itemView.getContext(),
                "topic_tab",
                topic,
                new TopicFollowHelper.FollowCallback() {
                    @Override
                    public void onFollowChanged(TopicInfoBean topic) {
                        bindFollowButton(topic);
                    }
                }
        );
    }
}
