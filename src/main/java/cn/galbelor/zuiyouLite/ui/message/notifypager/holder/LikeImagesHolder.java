/*
 * Binds a recommended-post notification row: member avatars, a fixed recommendation label, a time
 * and a strip of up to five square thumbnails. All of these are built from the post JSON in
 * notification.src. bind runs the steps in a fixed order: avatars, then images and time, then the
 * click handler that opens the post detail, then the long-press handler from the base class.
 * bindImages and bindClick each parse notification.src separately. Tiles are created fresh on
 * every bind rather than reused.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.push.data.Notify;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;
import cn.galbelor.zuiyouLite.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.galbelor.zuiyouLite.ui.message.notifypager.widget.RecommendSingleImageView;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.util.TimeUtil;
import com.solvevio.json.JsonHelper;

public class LikeImagesHolder extends NotifyViewHolder {
    private LikeHolderAvaterView avatars;
    private AppCompatTextView likeDes;
    private AppCompatTextView time;
    private LinearLayout imagesContainer;
    private Activity activity;

    public LikeImagesHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;

        avatars = itemView.findViewById(R.id.avatars_view);
        likeDes = itemView.findViewById(R.id.like_des);
        time = itemView.findViewById(R.id.time);
        imagesContainer = itemView.findViewById(R.id.images_container);
    }

    @Override
    public void bind(NotifyItem notifyItem) {
        Notify notification = notifyItem.getNotification();
        if (notification != null) {
            avatars.setJsonOneData(notification.members);
            bindImages(notification);
            bindClick(itemView, notification);
            bindLongPress(itemView, likeDes, notifyItem);
        }
        // Invalidates even when the notification is null, so a row with no data is still redrawn
        // with whatever it showed before.
        itemView.invalidate();
    }

    private void bindImages(Notify notification) {
        if (notification == null) {
            return;
        }
        likeDes.setText(StringRes.getString(R.string.post_recommended_by_cocofun));
        // The time is multiplied by 1000 before formatting, and a zero time shows as an empty
        // string.
        time.setText(notification.time == 0 ? "" : TimeUtil.formatTime(notification.time * 1000));
        // The holder can be bound again for another item, so old tiles are cleared first;
        // otherwise thumbnails from earlier binds would pile up in the strip.
        imagesContainer.removeAllViews();
        // The strip is 100dp narrower than the screen; a zero result leaves the strip empty and
        // skips sizing and tiles.
        float width = DensityUtil.getScreenWidth() - DensityUtil.dp2px(100f);
        if (width == 0) {
            return;
        }
        // Fits five squares and four 5dp gaps into the strip, e.g. width 980px with 15px gaps
        // gives (980 - 60) / 5 = 184px per tile.
        float imageWidth = (width - DensityUtil.dp2px(5f) * 4) / 5f;
        // The cast requires the container's parent to be a RelativeLayout; height is set to one
        // tile so the strip is exactly one row.
        RelativeLayout.LayoutParams imageLlayoutParams = (RelativeLayout.LayoutParams) imagesContainer.getLayoutParams();
        imageLlayoutParams.height = (int) imageWidth;
        imageLlayoutParams.width = (int) width;
        imagesContainer.setLayoutParams(imageLlayoutParams);
        PostDataBean postDataBean = JsonHelper.fromJson(notification.src, PostDataBean.class);
        if (postDataBean == null) {
            return;
        }
        if (postDataBean.images == null || postDataBean.images.isEmpty()) {
            // A post without images gets one tile carrying only the post text.
            addImageView((int) imageWidth, false).setData(null, postDataBean.content, false);
        } else {
            // At most five thumbnails; with more images the fifth shows the remaining count
            int index = 0;
            for (ServerImageBean image : postDataBean.images) {
                // Only the first tile has no left margin, so the 5dp gaps appear between tiles and
                // not before the first.
                RecommendSingleImageView imageView = addImageView((int) imageWidth, index == 0 ? false : true);
                index++;
                // With seven images, tiles one to four show images and the fifth shows "+3" (7 -
                // 4) instead of a picture; with exactly five, the fifth shows its image and the
                // loop stops at the next check.
                if (index >= 5 && postDataBean.images.size() > 5) {
                    imageView.setData(null, "+" + (postDataBean.images.size() - 4), false);
                    break;
                }
                // The video flag comes from the whole post, so every tile in a video post gets the
                // same flag.
                imageView.setData(image, postDataBean.content, postDataBean.videoJsons != null && !postDataBean.videoJsons.isEmpty());

                if (index >= 5) {
                    break;
                }
            }
        }
    }

    /**
     * Creates a size-by-size square tile with an optional 5dp left margin and appends it to the
     * strip in call order.
     */
    private RecommendSingleImageView addImageView(int size, boolean margin) {
        RecommendSingleImageView imageView = new RecommendSingleImageView(itemView.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(margin ? DensityUtil.dp2px(5f) : 0, 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        imagesContainer.addView(imageView, layoutParams);
        return imageView;
    }

    /**
     * The post is parsed once when binding and captured by the listener. If parsing fails, a
     * listener is still set, replacing the previous one, but a click does nothing.
     */
    private void bindClick(View itemView, Notify notification) {
        if (notification != null && itemView != null) {
            PostDataBean postData = JsonHelper.fromJson(notification.src, PostDataBean.class);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postData != null) {
                        ActivitySlideDetail.startDetail(LikeImagesHolder.this.itemView.getContext(), null, postData.postId,
                                "notify");
                    }
                }
            });
        } else {
            return;
        }
    }
}
