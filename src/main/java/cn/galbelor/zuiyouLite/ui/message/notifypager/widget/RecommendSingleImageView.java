/*
 * Shows a preview for a recommended item: its image if one is given, otherwise a short text,
 * otherwise an empty placeholder, with a video icon shown on top when asked. setData is the only
 * way in, and it sets the visibility of all three child views on every call. A reused view
 * therefore keeps no visibility left over from earlier data.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class RecommendSingleImageView extends FrameLayout {

    private WebImageView thumbCover;

    private TextView thumbBrief;

    private ImageView videoIcon;



    public RecommendSingleImageView(Context context) {
        this(context, null);
    }


    public RecommendSingleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RecommendSingleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_notify_recommend_single_image_view, this, true);
        initViews();
    }

    private void initViews() {
        thumbCover = findViewById(R.id.thumb_cover);
        thumbBrief =  findViewById(R.id.thumb_brief);
        videoIcon = findViewById(R.id.icon_video);
    }


    public void setData(ServerImageBean image, String brief, boolean hasVideo) {

        String briefText = brief;

        if (null != image) {
            thumbCover.setVisibility(VISIBLE);
            thumbBrief.setVisibility(GONE);
            // The image is shown even when a brief is also supplied; the brief is used only when
            // there is no image.
            thumbCover.setWebImage(ImageUrls.fromServerImage(image.id, image, 0));
        } else if (!TextUtils.isEmpty(briefText)) {
            thumbCover.setVisibility(GONE);
            thumbBrief.setVisibility(VISIBLE);
            thumbBrief.setText(briefText);
        } else {
            // INVISIBLE keeps the cover's space in the layout, unlike GONE, so the view keeps its
            // size when there is neither an image nor a brief.
            thumbCover.setVisibility(INVISIBLE);
            thumbBrief.setVisibility(GONE);
        }

        // The video icon is set on its own, apart from the image or brief choice, so it can sit on
        // top of any of the three states.
        if (hasVideo) {
            videoIcon.setVisibility(VISIBLE);
        } else {
            videoIcon.setVisibility(GONE);
        }
    }
}
