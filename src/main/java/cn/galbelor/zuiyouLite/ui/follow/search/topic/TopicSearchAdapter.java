/*
 * Shows topic search results, with one row type for every item. Each row loads the topic cover
 * through ImageUrls under a skin color filter, and shows the name with a leading "#", the post
 * count and the fan count followed by the topic's own fansName text. Tapping a row opens the topic
 * detail screen by ID and posts a SearchClickEvent.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.topic;

import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.follow.search.BaseSearchAdapter;
import cn.galbelor.zuiyouLite.ui.follow.search.BaseSearchViewHolder;
import cn.galbelor.zuiyouLite.ui.follow.search.event.SearchClickEvent;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：主题
 */

public class TopicSearchAdapter extends BaseSearchAdapter {

    /**
     * Package-private; TopicSearchFragment creates it.
     */
    TopicSearchAdapter() {
    }

    @Override
    public BaseSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ignores viewType, because this list has no footer row, unlike the member list.
        return new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_topic, parent, false));
    }

    class TopicViewHolder extends BaseSearchViewHolder<TopicInfoBean> {

        private WebImageView coverView;
        private AppCompatTextView nameView;
        private AppCompatTextView postsCountView;
        private AppCompatTextView fansCountView;


        TopicViewHolder(View itemView) {
            super(itemView);
            coverView = (WebImageView) itemView.findViewById(R.id.cover);
            nameView = (AppCompatTextView) itemView.findViewById(R.id.name);
            postsCountView = (AppCompatTextView) itemView.findViewById(R.id.posts_count);
            fansCountView = (AppCompatTextView) itemView.findViewById(R.id.fans_count);

            // The filter is set once per holder, using the skin's cover layer color as it is at
            // creation.
            coverView.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
        }

        @Override
        public void bind(TopicInfoBean bean) {
            coverView.setWebImage(ImageUrls.getImageUrl(bean.topicCoverID, false));
            nameView.setText("#" + bean.topicName);
            // The click listener is set again on every bind, so a recycled row opens the topic it
            // shows now.
            itemView.setOnClickListener(view -> onItemClick(bean, view));

        postsCountView.setText(bean.postCount + " " + StringRes.getString3(R.string.posts));
        // The fan label comes from the bean, so a count of 12 renders as "12 " followed by
        // fansName.
        fansCountView.setText(bean.fansCount + " " + bean.fansName);
        }

        private void onItemClick(TopicInfoBean bean, View view) {
            TopicDetailActivity.startByTopicId(itemView.getContext(), bean.topicID);
            EventBus.getDefault().post(new SearchClickEvent());
        }
    }
}
