/*
 * A card layout that inflates three topic slots plus a title, an attention text and a close icon,
 * and keeps references to them for later binding. Each slot is wrapped in a TopicItemHolder that
 * finds its avatar, name and description inside that slot's own container.
 */
package cn.galbelor.zuiyouLite.ui.topic.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class RecommendTopicsCard extends LinearLayout{
    private TopicItemHolder firstItem;
    private TopicItemHolder secondItem;
    private TopicItemHolder thirdItem;
    private TextView titleView;
    private TextView attentionView;
    private ImageView closeView;

    private boolean hidden = false;

    /**
     * The shorter constructors chain to the three-argument one, so initViews runs exactly once for
     * any construction path.
     */
    public RecommendTopicsCard(Context context) {
        this(context, null);
    }

    public RecommendTopicsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendTopicsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Inflating with this as root attaches the children directly to the card, so all lookups must
     * come after the inflate call. The slot casts require the three item views to be
     * RelativeLayouts, or a ClassCastException is thrown.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hottopic_card_view, this);
        firstItem = new TopicItemHolder((RelativeLayout) findViewById(R.id.toipic_item_1));
        secondItem = new TopicItemHolder((RelativeLayout) findViewById(R.id.toipic_item_2));
        thirdItem = new TopicItemHolder((RelativeLayout) findViewById(R.id.toipic_item_3));
        titleView = (TextView) findViewById(R.id.title);
        attentionView = (TextView) findViewById(R.id.click_attention);
        closeView = (ImageView) findViewById(R.id.close);
    }

    /**
     * GONE removes the card from layout entirely, so it takes no space, unlike INVISIBLE.
     */
    public void hide(){
        setVisibility(GONE);
    }

    /**
     * Lookups are scoped to the given container, so all three slots can reuse the same child ids
     * without clashing.
     */
    public class TopicItemHolder{
        public ViewGroup container;
        public WebImageView avatar;
        public TextView nameView;
        public TextView descView;

        public TopicItemHolder(RelativeLayout layout){
            container = layout;
            avatar = (WebImageView) container.findViewById(R.id.hot_topic_item_avatar);
            nameView = (TextView) container.findViewById(R.id.topic_name);
            descView = (TextView) container.findViewById(R.id.topic_des);
        }
    }
}
