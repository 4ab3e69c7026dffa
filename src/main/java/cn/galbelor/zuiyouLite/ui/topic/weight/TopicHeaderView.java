/*
 * A topic page header that inflates its layout, tints the cover image with a skin color, and shows
 * a topic's cover, description and fan count. setHeaderViewData stores the topic and binds every
 * field. updateFansCount reads that stored topic again, so it may only be called after a non-null
 * topic has been set.
 */
package cn.galbelor.zuiyouLite.ui.topic.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostBadContentView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.drawable.ScalingUtils;

import skin.support.content.res.SkinCompatResources;

public class TopicHeaderView extends RelativeLayout{

    private WebImageView avatar;
    private PostBadContentView descView;
    private TextView numberView;

    private TopicInfoBean topicInfo;

    /**
     * Each constructor calls initViews itself instead of chaining, so the layout is inflated once
     * whichever constructor runs.
     */
    public TopicHeaderView(Context context) {
        super(context);
        initViews();
    }

    public TopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopicHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_header_view, this);
        avatar = (WebImageView) findViewById(R.id.topic_header_avatar);
        descView = (PostBadContentView) findViewById(R.id.topic_head_desc);
        numberView = (TextView) findViewById(R.id.topic_header_number);
        // The tint color is read from the skin resources once, at construction.
        avatar.setColorFilter(SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
    }

    public void setHeaderViewData(TopicInfoBean topic){

        // A null topic is ignored, so the header keeps showing the previous topic's data.
        if (topic == null)
            return;

        topicInfo = topic;
        bindTopicData();
    }


    private void bindTopicData(){
        // The placeholder and failure images are both set to the default cover with center crop
        // before the URL is set, so they apply to this load.
        avatar.getHierarchy().setFailureImage(R.mipmap.default_image_topic_cover, ScalingUtils.ScaleType.CENTER_CROP);
        avatar.getHierarchy().setPlaceholderImage(R.mipmap.default_image_topic_cover, ScalingUtils.ScaleType.CENTER_CROP);
        avatar.setWebImage(ImageUrls.topicCover(topicInfo.topicCoverID, false));

        // An empty description leaves whatever text the view already showed.
        if (!TextUtils.isEmpty(topicInfo.desc)) {
            descView.setText(topicInfo.desc);
        }
        descView.setEllipseTextColor(R.color.CO_T13);

        updateFansCount();
    }

    /**
     * Only positive counts are written, so zero leaves the earlier text in place. For example, a
     * count of 12 with a fans name of "x" shows "12 x".
     */
    public void updateFansCount(){
        if (topicInfo.fansCount > 0) {
            numberView.setText(topicInfo.fansCount + " " + topicInfo.fansName);
        }
    }
}
