/*
 * Shows one preview image inside a DragZoomLayout. create stores the arguments, then onViewCreated
 * finds the views and loadImage reads the ImageViewInfo and asks Fresco for the full image, with
 * the thumbnail URL as the low-resolution request. loadImage also hands the thumbnail bounds and
 * the image ratio to the layout for its enter and exit transforms. Taps on the image start the
 * exit, and the image view's can-move callback turns dragging on or off. The getters answer with
 * the image's id, format and owner, with fallbacks when no info was loaded.
 */
package cn.galbelor.zuiyouLite.ui.preview.pager;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.media.BaseMediaFragment;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomLayout;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.wight.SmoothScaleImageView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImagePhotoFragment extends BaseMediaFragment {

    protected SmoothScaleImageView photoView;
    protected ImageViewInfo imageInfo;
    protected ImageView loadingView;
    protected View rootView;

    DragZoomLayout dragZoomLayout3;

    /**
     * Builds the given subclass through its no-argument constructor and falls back to a plain
     * ImagePhotoFragment if that fails. key_item is read back in loadImage.
     */
    public static ImagePhotoFragment create(Class<? extends ImagePhotoFragment> clz, ImageViewInfo info, boolean isTransPhoto, boolean isSingleFling, boolean isDrag) {

        ImagePhotoFragment photoFragment;
        try {
            photoFragment = clz.newInstance();
        } catch (Exception e) {
            photoFragment = new ImagePhotoFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", info);
        bundle.putBoolean("is_trans_photo", isTransPhoto);
        bundle.putBoolean("isSingleFling", isSingleFling);
        bundle.putBoolean("isDrag", isDrag);

        photoFragment.setArguments(bundle);

        return photoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_photo_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        loadImage();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void bindViews(View view) {

        loadingView = (ImageView) view.findViewById(R.id.image_loading);
        // Held apart from the inherited dragZoomLayout field, which bindDragLayout later sets to
        // the same object.
        dragZoomLayout3 = view.findViewById(R.id.dragZoomLayout);
        photoView = (SmoothScaleImageView) view.findViewById(R.id.photoView);
        rootView = view.findViewById(R.id.rootView);

        rootView.setDrawingCacheEnabled(false);

        // The loading view starts hidden; the hierarchy's placeholder image shows until the image
        // is ready.
        loadingView.setVisibility(View.GONE);

        boolean isAnimated = loadingView.getDrawable() instanceof AnimationDrawable;
    }

    protected void loadImage() {
        Bundle bundle = getArguments();
        // Without arguments nothing loads and imageInfo stays null, which the getters below allow
        // for.
        if (bundle != null) {
            imageInfo = bundle.getParcelable("key_item");
            assert imageInfo != null;

            photoView.setImageSize(imageInfo.getServerImageBean().width,
                    imageInfo.getServerImageBean().height);

            String imgUrl = ImageUrls.forImage(imageInfo.getServerImageBean().id,
                    imageInfo.getServerImageBean(), 3).getUrl();
            String thumbUrl = imageInfo.getThumbUrl();

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                    .setImageDecodeOptions(ImageDecodeOptions.defaults())
                    .setAutoRotateEnabled(false)
                    .build();

            // Fresco shows the thumbnail request until the full image arrives. It reuses the old
            // controller when one is present and plays animated images automatically.
            AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setLowResImageRequest(ImageRequest.fromUri(thumbUrl))
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(true)
                    .setOldController(photoView.getController())
                    .build();

            // The loading drawable is centred without upscaling, while the final image is fitted
            // and centred in the view.
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
            GenericDraweeHierarchy hierarchy = builder
                    .setPlaceholderImage(R.drawable.draw_loading, ScalingUtils.ScaleType.CENTER_INSIDE)
                    .build();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

            photoView.setHierarchy(hierarchy);
            photoView.setController(controller);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("all")
                public void onClick(View v) {
                    playExitAnimation();
                }
            });

            // Drag-to-dismiss is turned on or off each time the image view reports whether it can
            // move.
            photoView.setOnCanMoveListener(new SmoothScaleImageView.OnCanMoveListener() {
                @Override
                public void onCanMove(boolean canMove) {
                    dragZoomLayout3.setDragEnable(canMove);
                }
            });

            // rootView becomes the content that the transforms draw, and bindDragLayout also
            // enables dragging at once. The ratio is the server width over the height, so
            // 1080x1440 gives 0.75.
            bindDragLayout(dragZoomLayout3, rootView);
            dragZoomLayout3.setThumbRect(imageInfo.getBounds());
            dragZoomLayout3.setWidthAndHeightRatio(imageInfo.getServerImageBean().width / (float) imageInfo.getServerImageBean().height);

        }
    }

    @Override
    public void resetZoom() {
        if (photoView != null) {
            photoView.resetMatrix();
        }
    }

    /**
     * This getter and the two after it fall back to 0, null and "other" when loadImage has not set
     * imageInfo.
     */
    @Override
    public long getServerImageId() {
        return imageInfo != null && imageInfo.getServerImageBean() != null ?
                imageInfo.getServerImageBean().id : 0;
    }

    @Override
    protected String getImageFormat() {
        return imageInfo != null && imageInfo.getServerImageBean() != null ?
                imageInfo.getServerImageBean().fmt : null;
    }

    @Override
    protected String getOwnerName() {
        return imageInfo != null ? imageInfo.getOwner() : "other";
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Each time the page becomes visible with tracking info present, the ids are copied from
        // imageInfo. This relies on loadImage having set it.
        if (visible && trackInfo != null) {
            trackInfo.postId = imageInfo.getPostId();
            trackInfo.resourceId = imageInfo.getReviewId();
            trackInfo.topicId = imageInfo.getTopicId();
        }
    }
}
