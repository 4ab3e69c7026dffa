/*
 * Shows a still image in the drag-to-zoom preview with BigImageView, whose inner view is a
 * SubsamplingScaleImageView with zoom turned on. After ButterKnife binds the layout, onViewCreated
 * reads the ImageViewInfo argument and sets up a progress indicator that shows a loading image
 * until loading finishes and then enables dragging. It then passes the full image uri and the
 * thumbnail uri to showImage. The drag layout receives the thumbnail bounds and the image aspect
 * ratio, and the tracking overrides enrich the base class's view entry from the same info.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomLayout;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.widget.RoundProgressBar;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageView;
import cn.galbelor.zuiyouLite.widget.bigImage.ProgressIndicator;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageFragment extends BaseMediaFragment {
    @BindView(R.id.rootView)
    FrameLayout rootView;
    @BindView(R.id.zoomImageView)
    BigImageView zoomImageView;
    @BindView(R.id.roundPBar)
    RoundProgressBar progressView;
    @BindView(R.id.ivProgressBg)
    ImageView progressBackground;
    @BindView(R.id.image_loading)
    ImageView loadingView;
    @BindView(R.id.dragZoomLayout)
    DragZoomLayout dragZoomLayout;

    private ImageViewInfo imageInfo;
    private Unbinder unbinder4;

    /**
     * Taken from imageInfo in bindArguments; setupZoomView loads an image only when it is
     * non-null.
     */
    private ServerImageBean serverImageBean;

    public static ImageFragment newInstance(ImageViewInfo imageViewInfo, boolean isTransPhoto, boolean singleFling, boolean isDrag) {
        ImageFragment item = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_item", imageViewInfo);
        bundle.putBoolean("is_trans_photo", isTransPhoto);
        bundle.putBoolean("isSingleFling", singleFling);
        bundle.putBoolean("isDrag", isDrag);
        item.setArguments(bundle);
        return item;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_media_browse_image, container, false);
        unbinder4 = ButterKnife.bind(this, contentView);
        return contentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindArguments();
    }

    private void bindArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getBoolean("isSingleFling");
            imageInfo = arguments.getParcelable("key_item");
            // Must be set before setupZoomView, which reads it to decide whether and what to load.
            serverImageBean = imageInfo.getServerImageBean();
            // The zoom view is configured before bindDragLayout; dragging is switched on later,
            // from the indicator's onFinish when loading completes.
            setupZoomView();
            bindDragLayout(dragZoomLayout, rootView);
            dragZoomLayout.setThumbRect(imageInfo.getBounds());
            dragZoomLayout.setWidthAndHeightRatio((float) imageInfo.getServerImageBean().width / imageInfo.getServerImageBean().height);
        }
    }

    private void setupZoomView() {
        zoomImageView.setOptimizeDisplay(true);
        zoomImageView.setInitScaleType(3);
        SubsamplingScaleImageView imageView = zoomImageView.getImageView();
        imageView.setZoomEnabled(true);
        imageView.setMinimumScaleType(1);
        zoomImageView.setProgressIndicator(new ProgressIndicator() {

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public View getView(BigImageView parent) {
                return null;
            }

            @Override
            public void onStart() {
                // Null checks cover load callbacks that arrive after onDestroyView has unbound the
                // views.
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (dragZoomLayout != null) {
                    dragZoomLayout.setDragEnable(true);
                }
            }
        });
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playExitAnimation();
            }
        });
        if (serverImageBean != null) {
            String imageUrl = ImageUrls.create(serverImageBean.id, serverImageBean, 3).getUrl();
            // Prefer the url passed in, fall back to the one built from the server bean
            Uri uri = Uri.parse(null == imageInfo || TextUtils.isEmpty(imageInfo.getUrl()) ? imageUrl : imageInfo.getUrl());
            zoomImageView.showImage(uri, Uri.parse(imageInfo.getThumbUrl()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all six bound views; the indicator callbacks' null checks handle loads that finish
        // afterwards.
        unbinder4.unbind();
    }

    @Override
    public void resetZoom() {
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

        // super has just created a fresh trackInfo; the post, review and topic ids are added to
        // it, so imageInfo must already be read.
        if (isVisible && trackInfo != null) {
            trackInfo.postId = imageInfo.getPostId();
            trackInfo.resourceId = imageInfo.getReviewId();
            trackInfo.topicId = imageInfo.getTopicId();
        }
    }

    @Override
    public long getServerImageId() {
        // Returns 0 when the info or its server bean is missing, and that 0 goes into the tracking
        // entry.
        if (imageInfo == null || imageInfo.getServerImageBean() == null) {
            return 0;
        } else {
            return imageInfo.getServerImageBean().id;
        }
    }

    @Override
    protected String getImageFormat() {
        if (imageInfo == null || imageInfo.getServerImageBean() == null) {
            return null;
        } else {
            return imageInfo.getServerImageBean().fmt;
        }
    }

    @Override
    protected String getOwnerName() {
        // "other" is the owner label used while the arguments have not been read.
        if (imageInfo == null) {
            return "other";
        } else {
            return imageInfo.getOwner();
        }
    }
}
