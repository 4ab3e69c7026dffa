/*
 * Wraps a SubsamplingScaleImageView that fills the frame. showImage first shows the thumbnail if
 * Fresco already has it on disk, then adds the indicator view. It then asks BigImageLoader for the
 * full file, using this view's hashCode as the request id. The callback swaps in the full image on
 * success, or only removes the indicator on failure. When the image view reports onReady,
 * fitLongImage may rescale a tall image.
 */
package cn.galbelor.zuiyouLite.widget.bigImage;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.common.image.FrescoHelper;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * Zoomable viewer for large images: the file is fetched with BigImageLoader and shown tiled by a
 * SubsamplingScaleImageView, with the cached thumbnail shown meanwhile. With optimize display on,
 * an image much taller than the view opens fitted to the width at its top.
 */
public class BigImageView extends FrameLayout {

    private final SubsamplingScaleImageView imageView;
    private ProgressIndicator progressIndicator;
    private View indicatorView;
    private boolean optimizeDisplay;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs are passed on so that XML attributes also configure the inner image view.
        imageView = new SubsamplingScaleImageView(context, attrs);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                // onReady is the point at which the image view knows the source size, so getSWidth
                // and getSHeight are usable in fitLongImage.
                fitLongImage();
            }
        });
    }

    public SubsamplingScaleImageView getImageView() {
        return imageView;
    }

    /**
     * One of SubsamplingScaleImageView's SCALE_TYPE_* values, used as the minimum scale type.
     */
    public void setInitScaleType(int scaleType) {
        imageView.setMinimumScaleType(scaleType);
    }

    public void setOptimizeDisplay(boolean optimizeDisplay) {
        this.optimizeDisplay = optimizeDisplay;
    }

    public void setProgressIndicator(ProgressIndicator indicator) {
        progressIndicator = indicator;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks go to the inner image view, which fills the frame and receives the touches.
        imageView.setOnClickListener(listener);
    }

    public void showImage(Uri uri, Uri thumbnail) {
        if (thumbnail != null) {
            // Only a thumbnail already in Fresco's disk cache is shown; nothing is fetched for it.
            File thumbFile = FrescoHelper.getCachedFile(ImageRequest.fromUri(thumbnail));
            if (thumbFile != null && thumbFile.exists()) {
                imageView.setImage(ImageSource.uri(Uri.fromFile(thumbFile)));
            }
        }
        startIndicator();
        // hashCode ties the request to this view instance, so calling showImage again closes the
        // earlier fetch in BigImageLoader.
        BigImageLoader.getInstance(getContext()).loadImage(hashCode(), uri, new ImageLoadCallback() {
            @Override
            public void onProgress(int progress) {
                if (progressIndicator != null) {
                    progressIndicator.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(File imageFile) {
                // The full file replaces the thumbnail in the same image view, which reaches
                // onReady again and so reruns fitLongImage.
                imageView.setImage(ImageSource.uri(Uri.fromFile(imageFile)));
                finishIndicator();
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure the thumbnail, if one was shown, stays.
                finishIndicator();
            }
        });
    }

    private void startIndicator() {
        if (progressIndicator == null) {
            return;
        }
        // A leftover indicator from an earlier load is removed, so only one is ever attached.
        if (indicatorView != null) {
            removeView(indicatorView);
        }
        // A null view means the indicator only receives the callbacks.
        indicatorView = progressIndicator.getView(this);
        if (indicatorView != null) {
            addView(indicatorView);
        }
        progressIndicator.onStart();
    }

    private void finishIndicator() {
        if (progressIndicator == null) {
            return;
        }
        // onFinish runs before the view is removed.
        progressIndicator.onFinish();
        if (indicatorView != null) {
            removeView(indicatorView);
            indicatorView = null;
        }
    }

    private void fitLongImage() {
        int width = imageView.getSWidth();
        int height = imageView.getSHeight();
        // Does nothing while optimize display is off or until both the source size and the view
        // size are known.
        if (!optimizeDisplay || width <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // This is the scale that makes the image exactly as wide as the view.
        float scale = getWidth() / (float) width;
        // An image counts as long when, at that scale, it is more than twice the view's height.
        // Example: a 1000x5000 image in a 500x1000 view gives scale 0.5 and a scaled height of
        // 2500, which exceeds 2000, so it is fitted.
        if (height * scale > getHeight() * 2) {
            // The centre, in source pixels, is half a screen below the image's top, which lines
            // the top edge up with the view's top. Example: 1000 / 0.5 / 2 = 1000 source px.
            imageView.setScaleAndCenter(scale, new PointF(width / 2f, getHeight() / scale / 2f));
        }
    }
}
