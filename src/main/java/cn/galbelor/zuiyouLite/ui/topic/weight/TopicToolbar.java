/*
 * A topic page toolbar with a back icon, a "#"-prefixed title and a follow button that fades in
 * and out as a pair. Construction inflates the layout, binds the views, pads the root below the
 * status bar, loads the follow backgrounds and the fade animations, then applies the hidden bar
 * state. Follow state drives the button's text, color and background, and it also decides which
 * action code a click sends. Clicks go to a single ToolbarListener as integer codes.
 */
package cn.galbelor.zuiyouLite.ui.topic.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

import com.android.b.a.c;

import skin.support.content.res.SkinCompatResources;

/**
 *
 * 话题头部包括左上角导航按钮及右上角的关注按钮
 *
 * **/
public class TopicToolbar extends LinearLayout implements View.OnClickListener{

    /**
     * Static, so both labels are resolved once when the class loads and are shared by every
     * toolbar.
     */
    private static final String followedText = StringRes.getString3(R.string.common_str_1008);
    private static final String unfollowedText = StringRes.getString3(R.string.topictoolbar_1001);


    /**
     * Read from the current skin when each toolbar is constructed, not again when the follow state
     * changes.
     */
    private final int followedTextColor = SkinCompatResources.getInstance().getColor(R.color.CO_T11);
    private final int unfollowedTextColor = SkinCompatResources.getInstance().getColor(R.color.CO_T1);

    private Drawable followedBackground;
    private Drawable unfollowedBackground;

    private TextView followButton;
    private TextView titleView;

    private ToolbarListener toolbarListener;

    private boolean followed;
    private boolean visibleState;

    private Activity activity;

    private Animation fadeOutAnim;
    private Animation fadeInAnim;

    public TopicToolbar(Context context) {
        this(context, null);
    }

    public TopicToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The activity is kept only when the context is an Activity, and setupRootPadding uses it
        // to read the status bar height from its window.
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
        initViews();
    }

    /**
     * The order matters. setBarVisible uses titleView and followButton from bindViews.
     * setupRootPadding loads the backgrounds and animations that later calls rely on.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_toolbar, this);

        bindViews();
        setupRootPadding();
        applyIconSkin();

        // visibleState is already false here, so this call returns at once and does not animate or
        // change visibility.
        setBarVisible(false);
    }

    private void applyIconSkin() {
        ((ImageView)findViewById(R.id.topic_toolbar_left)).setColorFilter(SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
    }

    private void bindViews(){
        followButton = (TextView) findViewById(R.id.topic_toolbar_follow_status);
        findViewById(R.id.topic_toolbar_left).setOnClickListener(this);
        followButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_topic_title);
    }

    private void setupRootPadding(){
        View view = findViewById(R.id.topic_toolbar_root_view);



        // On Lollipop and later with an Activity, the top padding comes from the window and the
        // side padding is kept. Otherwise the top uses the status_bar_height dimension and the
        // sides are zeroed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity != null){


            view.setPadding(view.getPaddingLeft(), c.a(activity.getWindow()),
                    view.getPaddingRight(), 0);
        }else {

            view.setPadding(0, (int)getResources().getDimension(R.dimen.status_bar_height), 0, 0);
        }

        // The backgrounds are loaded here, so setFollowStatus before construction finishes would
        // set null backgrounds.
        followedBackground = SkinCompatResources.getInstance().c(R.drawable.bg_topic_attend_white);
        unfollowedBackground = SkinCompatResources.getInstance().c(R.drawable.bg_common_enable);

        fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);


        // Both fades are forced to 240 ms, whatever duration the animation resources declare.
        fadeOutAnim.setDuration(240);
        fadeInAnim.setDuration(240);

        followed = false;
        visibleState = false;
    }

    /**
     * Prepends "#", so "cats" shows "#cats", then applies the follow state.
     */
    public void setTopicTitle(String name, boolean followed){
        titleView.setText("#" + name);
        setFollowStatus(followed);
    }

    public void setFollowStatus(boolean followed){

        followButton.setTextColor(followed ? followedTextColor : unfollowedTextColor);
        followButton.setText(followed ? followedText : unfollowedText);
        followButton.setBackground(followed ? followedBackground : unfollowedBackground);
        // The stored flag is what onClick reads to pick action 3 or 4.
        this.followed = followed;
    }


    public void setBarVisible(boolean visibility){
        // A repeated request is ignored, so the fade animation does not replay while the state is
        // unchanged.
        if (visibility == visibleState) {
            return;
        }

       // Both views share one Animation instance, so they fade in step.
       Animation anim = visibility ? fadeInAnim : fadeOutAnim;
       titleView.setVisibility(visibility ? VISIBLE : INVISIBLE);
       followButton.setVisibility(visibility ? VISIBLE : INVISIBLE);
       titleView.startAnimation(anim);
       followButton.startAnimation(anim);

        visibleState = visibility;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing. The back icon sends 0. The follow button sends
        // 3 while followed and 4 while not followed.
        if (toolbarListener == null)
            return;

        switch (v.getId()) {
            case R.id.topic_toolbar_left:
                toolbarListener.onAction(0);
                break;
            case R.id.topic_toolbar_follow_status:
                toolbarListener.onAction(followed ? 3 : 4);
                break;
        }
    }

    public void setToolbarClickListener(ToolbarListener listener){
        toolbarListener = listener;
    }

    public interface ToolbarListener{

        void onAction(int v);


    }
}
