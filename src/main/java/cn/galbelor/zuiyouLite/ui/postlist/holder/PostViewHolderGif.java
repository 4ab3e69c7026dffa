/*
 * Renders a post whose first image is a GIF or GIF-MP4 inside a resizable frame, and controls its
 * playback. onCommentAction sizes the frame from the image's aspect ratio and shows variant 0 of
 * the image URL without animation. It also wires a click to a full-screen preview and a long press
 * to onItemLongPressed, and for narrow images it fills a cover view with a 50×50 decode. bindItem
 * then swaps in an animating controller, but only when GIF auto-play is on or isFirst is true;
 * onPostAction stops that animation. Exposure callbacks are passed on to postProcessor when it is
 * set.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.image.SafeBitmapPostprocessor;
import cn.galbelor.zuiyouLite.common.AppSettings;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.database.PostHistory;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PlaceholderDrawables;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.solvevio.device.NotchHelper;

import java.util.ArrayList;
import java.util.List;

public class PostViewHolderGif extends BasePostViewHolder implements PostExposureListener {

    @BindView(R.id.gif_container) AspectRatioFrameLayout gifContainer;
    @BindView(R.id.gif_view) SimpleDraweeView gifView;
    @BindView(R.id.gif_icon) ImageView gifIcon;
    @BindView(R.id.web_view_cover) WebImageView webImageViewCover;


    PostViewHolderGif(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void onCommentAction(PostDataBean postDataBean) {
        // Posts with no images hide the frame, and so do posts whose first image is neither GIF
        // nor GIF-MP4, in the final else.
        if (postDataBean.images == null || postDataBean.images.isEmpty()) {
            gifContainer.setVisibility(View.GONE);
            return;
        }
        final ServerImageBean image = postDataBean.images.get(0);
        if (image.imageIsGifMp4() || image.imageIsGif()) {

            gifContainer.setVisibility(View.VISIBLE);

            // aspect is width divided by height. It stays 1.0 when either size is zero or
            // negative, which takes the tall branch.
            float aspect = 1.0f;
            if (image.height > 0 && image.width > 0) {
                aspect = (float) image.width * 1.0f / (float) image.height;
            }
            // Below 1.334, the frame gets a fixed height of 0.75 × screen width and resize mode 2,
            // with aspect raised to at least 0.75. Example: a 400×600 image gives 0.667, raised to
            // 0.75; on a 1080 px wide screen the height is 810.
            if (aspect < 1.334) {
                int height = (int) ((float) DensityUtil.getScreenWidth() * 0.75f);
                if (aspect < 0.75f) {
                    aspect = 0.75f;
                }
                gifContainer.setResizeMode(2);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                gifContainer.setLayoutParams(params);
                gifContainer.setAspectRatio(aspect);

            } else {
                // Wide images fill the screen width with resize mode 1, and aspect is clamped to
                // 1.77–2.5. Example: 1200×800 gives 1.5, raised to 1.77; 1000×300 gives 3.33,
                // lowered to 2.5.
                int width = DensityUtil.getScreenWidth();
                if (aspect < 1.77f) {
                    aspect = 1.77f;
                }
                if (aspect > 2.5f) {
                    aspect = 2.5f;
                }
                gifContainer.setResizeMode(1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                gifContainer.setLayoutParams(params);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                gifContainer.setAspectRatio(aspect);
            }

            // The placeholder and the variant-0 image set here last until bindItem replaces both
            // the hierarchy and the controller.
            gifView.getHierarchy().setPlaceholderImage(PlaceholderDrawables.createPlaceholder());
            gifView.setImageURI(ImageUrls.of(image.id, image, 0).build());
            gifView.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));

            gifContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item view's context must be an Activity, and an AppCompatActivity for
                    // GPreviewBuilder; any other context makes these casts throw
                    // ClassCastException.
                    Rect rect = new Rect();
                    gifContainer.getGlobalVisibleRect(rect);
                    Rect globalRect = new Rect(rect);
                    Activity activity = (Activity) itemView.getContext();
                    Window window = activity.getWindow();

                    int statusHeight = 0;
                    if(NotchHelper.getInstance().hasNotch(window)) {
                        Rect statusBounds = NotchHelper.getInstance().getNotchRect(window);
                        statusHeight = statusBounds.height();
                    }
                    // 预览起始位置扣除顶部区域高度
                    globalRect.top = globalRect.top - statusHeight;

                    // A one-item preview list, opened at index 0 and tagged with the post id, the
                    // topic id and owner type 1.
                    ImageViewInfo imageViewInfo = new ImageViewInfo(image, globalRect, "post");
                    imageViewInfo.setPostId(postDataBean.getId());
                    imageViewInfo.setTopicId(postDataBean.getTopicId());
                    imageViewInfo.setOwnerType(1);

                    final List<ImageViewInfo> imageViewInfoList = new ArrayList<>();
                    imageViewInfoList.add(imageViewInfo);

                    // isGif is true for every click here, because this listener is only set inside
                    // the GIF branch for the same final image.
                    boolean isGif = image.imageIsGif() || image.imageIsGifMp4();

                    GPreviewBuilder.from(((AppCompatActivity) itemView.getContext()))
                            .setData(imageViewInfoList)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setDrag(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start(image.id,
                                    postDataBean.getId(),
                                    0,
                                    postDataBean.getTopicId(),
                                    1,
                                    PostViewHolderFactory.resolvePageName(source, navigatorTag),
                                    "post",
                                    isGif
                            );

                    // Each time the preview opens, the post is saved to history.
                    PostHistory.asyncSavePost(postDataBean);
                }
            });

            gifContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no click follows it.
                    onItemLongPressed(postDataBean);
                    return true;
                }
            });

            gifIcon.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));

            // The cover is loaded only in the tall case, where aspect stays below 1.334 after
            // clamping; wide frames hide it. It requests variant 0 resized to 50×50 and runs it
            // through SafeBitmapPostprocessor.
            if (aspect < 1.334) {
                final String imageUrl = ImageUrls.of(image.id, image, 0).build();
                webImageViewCover.setVisibility(View.VISIBLE);

                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                        .setResizeOptions(new ResizeOptions(50, 50))
                        .setPostprocessor(new SafeBitmapPostprocessor(1, 30))
                        .build();

                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .build();
                webImageViewCover.setController(controller);
            } else {
                webImageViewCover.setVisibility(View.GONE);
            }

        } else {
            gifContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindItem(PostDataBean data, boolean isFirst) {
        // Returns without change when there is no data, no images or a null first image. Even with
        // an image, the frame set by onCommentAction stays unless the condition below holds.
        if (data == null || data.images == null || data.images.size() == 0) {
            return;
        }
        final ServerImageBean image = data.images.get(0);

        if (image == null) {
            return;
        }

        // Loads variant 3 of the URL as the main request, with variant 0 as the low-resolution
        // request that Fresco shows until the main image arrives. Animation starts on its own, and
        // a failed load can be retried by tapping.
        if (AppSettings.getInstance().isGifAutoPlay() || isFirst) {
            final String imageUrl = ImageUrls.of(image.id, image, 3).build();
            final String imageUrlMiddle = ImageUrls.of(image.id, image, 0).build();

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setImageDecodeOptions(com.facebook.imagepipeline.common.ImageDecodeOptions.defaults())
                    .setAutoRotateEnabled(false)
                    .build();

            // setOldController lets Fresco reuse gifView's current controller instead of
            // allocating a new one.
            AbstractDraweeController drawee = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setLowResImageRequest(ImageRequest.fromUri(imageUrlMiddle))
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(AppSettings.getInstance().isGifAutoPlay() || isFirst)
                    .setOldController(gifView.getController())
                    .build();

            // A new hierarchy replaces the one set in onCommentAction. Its placeholder becomes
            // draw_loading, centered inside, and the image scales with FIT_CENTER.
            GenericDraweeHierarchy hierachy = new GenericDraweeHierarchyBuilder(gifView.getResources())
                    .setPlaceholderImage(R.drawable.draw_loading, ScalingUtils.ScaleType.CENTER_INSIDE)
                    .build();
            hierachy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            gifView.setHierarchy(hierachy);
            gifView.setController(drawee);
        }
    }

    @Override
    protected void bindContent(PostDataBean bean) {
        super.bindContent(bean);
    }

    @Override
    public void onPostAction(PostDataBean postDataBean) {
        // Stops any running animation on gifView. Does nothing when the view or its controller is
        // missing, and prints any exception thrown while reaching the Animatable.
        if (gifView == null || gifView.getController() == null) {
            return;
        }
        try {
            Animatable animation = gifView.getController().getAnimatable();
            if (animation != null) {
                animation.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getCardView() {
        // The card view is the GIF frame, not the whole item.
        return gifContainer;
    }

    @Override
    public void onPositionChanged(int position) {
        // Each exposure callback is passed on to postProcessor only when it is set.
        if (postProcessor != null) {
            postProcessor.onPositionChanged(position);
        }
    }

    @Override
    public void onHolderAttached(BasePostViewHolder holder) {
        if (postProcessor != null) {
            postProcessor.onHolderAttached(holder);
        }
    }

    @Override
    public void onHolderDetached(BasePostViewHolder holder) {
        if (postProcessor != null) {
            postProcessor.onHolderDetached(holder);
        }
    }

}
