/*
 * Binds a notification row that shows stacked avatars, a fixed description, a time and a strip of
 * square tiles built from the comment JSON in notify.newer. bind fills these views, sets a click
 * that opens the comment detail, and adds the long-press delete menu from NotifyViewHolder. The
 * tile strip is emptied and rebuilt on every bind, so a recycled holder does not keep tiles from
 * another row.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.push.data.Notify;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;
import cn.galbelor.zuiyouLite.ui.message.notifypager.widget.LikeHolderAvaterView;
import cn.galbelor.zuiyouLite.ui.message.notifypager.widget.RecommendSingleImageView;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.util.TimeUtil;

import com.solvevio.json.JsonHelper;

public class LikeCommentViewHolder extends NotifyViewHolder {

    private LikeHolderAvaterView avatarsView;
    private AppCompatTextView likeDesc, timeView;
    private LinearLayout imagesContainer;

    private Activity activity;

    public LikeCommentViewHolder(View view, Activity activity) {
        super(view);

        this.activity = activity;

        avatarsView = (LikeHolderAvaterView) view.findViewById(R.id.avatars_view);
        likeDesc = (AppCompatTextView) view.findViewById(R.id.like_des);
        timeView = (AppCompatTextView) view.findViewById(R.id.time);
        imagesContainer = (LinearLayout) view.findViewById(R.id.images_container);
    }

    @Override
    public void bind(NotifyItem item) {
        Notify notify = item.getNotification();
        if (notify != null) {
            avatarsView.setJsonOneData(notify.members);
            bindLikeText(notify);
            bindClick(itemView, notify);
            bindLongPress(itemView, likeDesc, item);
        }
        // The item view is redrawn even when the row has no notification.
        itemView.invalidate();
    }

    private void bindLikeText(Notify notify) {
        if (notify == null) {
            return;
        }
        likeDesc.setText(StringRes.getString3(R.string.comment_recommended_by_cocofun));
        // notify.time is multiplied by 1000 before formatting, so it is treated as seconds; 0
        // shows an empty time.
        timeView.setText(notify.time == 0 ? "" : TimeUtil.formatTime(notify.time * 1000));

        // The strip is cleared before any early return below, so leaving early never shows old
        // tiles.
        imagesContainer.removeAllViews();

        // The strip spans the screen width minus 100dp; a zero width skips all tile work.
        float containerWidth = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(100.0F);
        if (containerWidth == 0) {
            return;
        }
        // Five square tiles with four 5dp gaps fill the strip: tile = (strip − 4 × 5dp) / 5.
        // Example: strip 1000px with 5dp = 15px gives (1000 − 60) / 5 = 188px tiles, and the strip
        // height is set to that tile size.
        float t = (containerWidth - DensityUtil.dpToPx(5.0F) * 4) / 5f;
        int width = (int) t;


        //  根据屏幕尺寸设置 高度
        RelativeLayout.LayoutParams imgContainerParams = (RelativeLayout.LayoutParams) imagesContainer.getLayoutParams();
        imgContainerParams.height = width;
        imgContainerParams.width = (int) containerWidth;
        imagesContainer.setLayoutParams(imgContainerParams);

        // If the comment JSON does not parse, the strip stays sized but empty.
        CommentBean commentBean = JsonHelper.fromJson(notify.newer, CommentBean.class);

        if (commentBean == null) {
            return;
        }

        if (commentBean.serverImages != null && !commentBean.serverImages.isEmpty()) {
            // At most five tiles: the first four always show images. The fifth shows an image when
            // there are five or fewer, else a "+N" tile with N = size − 4. Example: 7 images give
            // four images and then "+3"; 5 images give five image tiles.
            int index = 0;
            for (ServerImageBean imageBean : commentBean.serverImages) {
                // Every tile after the first gets a 5dp left gap.
                RecommendSingleImageView imageView = addImageView(width, index != 0);
                index++;
                if (index < 5 || commentBean.serverImages.size() <= 5) {
                    imageView.setData(imageBean, commentBean.reviewContent, false);
                } else {
                    imageView.setData(null, "+" + (commentBean.serverImages.size() - 4), false);
                    break;
                }
                if (index >= 5) {
                    break;
                }
            }
        } else {
            // A comment without images gets one tile showing only its review text.
            RecommendSingleImageView imageView = addImageView(width, false);
            imageView.setData(null, commentBean.reviewContent, false);
        }
    }

    /**
     * Adds a width × width tile to the strip, with a 5dp left margin when needMargin is set, and
     * returns it so the caller can fill it.
     */
    private RecommendSingleImageView addImageView(int width, boolean needMargin) {
        RecommendSingleImageView imageView = new RecommendSingleImageView(itemView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(needMargin ? DensityUtil.dpToPx(5.0F) : 0, 0, 0, 0);
        imageView.setLayoutParams(params);
        imagesContainer.addView(imageView, params);
        return imageView;
    }

    private void bindClick(View view, Notify notify) {
        if (notify == null || view == null) {
            return;
        }

        if (notify == null || view == null) {
            return;
        }

        // The comment is parsed once when the row binds. The click does nothing if parsing failed;
        // otherwise it opens the detail with the post id, comment id and parent comment id.
        final CommentBean bean = JsonHelper.fromJson(notify.newer, CommentBean.class);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean == null) {
                    return;
                }
                ActivitySlideDetail.startFromCommentWithParent(activity, null, bean.postId, null, bean.commentId, bean.parentCommentId);
            }
        });
    }
}
