/*
 * Shows one animated GIF in the preview pager. After ButterKnife binds the layout, onViewCreated
 * reads the ImageViewInfo argument and shows a tinted thumbnail. It then asks Fresco to fetch the
 * encoded file on the app's background executor; the listener hops to the main thread to animate a
 * loading spinner during progress and, on success, loads the downloaded file into the GIF view and
 * hides the thumbnail. Tapping the GIF starts the exit animation, and the drag layout gets the
 * thumbnail bounds and the image aspect ratio, which the tracking overrides also read from the
 * same info.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomLayout;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageLoadListener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.solvevio.components.log.XlogWrapper;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class GifFragment extends BaseMediaFragment {
    @BindView(R.id.dragZoomLayout)
    DragZoomLayout dragZoomLayout;
    @BindView(R.id.ivThumb)
    SimpleDraweeView ivThumb;
    @BindView(R.id.ivGif)
    GifImageView gitDrawee;
    @BindView(R.id.rootView)
    FrameLayout rootView;
    @BindView(R.id.ivLoading)
    ImageView ivLoading;
    /**
     * Released in onDestroyView, which nulls every bound view field; that is why each main-thread
     * callback below checks its views for null first.
     */
    private Unbinder unbinder2;

    private ImageViewInfo imageInfo;

    /**
     * The info travels in the arguments bundle under "gif_image" so it is restored when the system
     * recreates the fragment; onViewCreated reads back the same key.
     */
    public static GifFragment newInstance(ImageViewInfo imageViewInfo) {
        GifFragment item = new GifFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("gif_image", imageViewInfo);
        item.setArguments(bundle);
        return item;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_media_browse_gif, container, false);
        unbinder2 = ButterKnife.bind(this, contentView);
        return contentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Relies on the "gif_image" entry put there by newInstance, since the following lines
            // call methods on imageInfo directly.
            imageInfo = arguments.getParcelable("gif_image");
            String url = imageInfo.getUrl();
            String thumbUrl = imageInfo.getThumbUrl();
            Uri uri = Uri.parse(url);
            ivThumb.setImageURI(thumbUrl);
            // The tint is the current skin's layer cover color; the GIF view gets the same tint on
            // success so the swap looks uniform.
            ivThumb.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
            ivThumb.setVisibility(View.VISIBLE);
            ImageRequest request = ImageRequest.fromUri(url);
            // Download the gif file, then show it on the main thread
            Fresco.getImagePipeline().fetchEncodedImage(request, true).subscribe(new BigImageLoadListener(uri) {
                @Override
                protected void onProgress(final int progress) {
                    // The fetch is subscribed on a background executor, so progress arrives off
                    // the main thread and the spinner update is posted through an Rx main-thread
                    // worker.
                    rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            if (null == ivLoading) {
                                return;
                            }
                            if (ivLoading.getVisibility() != View.VISIBLE) {
                                ivLoading.setVisibility(View.VISIBLE);
                            }
                            // The animation is forced to loop and started only once; later
                            // progress calls find it running and leave it alone.
                            if (ivLoading.getDrawable() instanceof AnimationDrawable) {
                                AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
                                animationDrawable.setOneShot(false);
                                if (!animationDrawable.isRunning()) {
                                    animationDrawable.start();
                                }
                            }
                        }
                    });
                }

                @Override
                protected void onSuccess(final File file) {
                    // On the main thread the spinner is hidden first, then the file goes into the
                    // GIF view, and the thumbnail is hidden only if the GIF view is still bound,
                    // so the thumbnail stays up when the view is gone.
                    rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            if (null != ivLoading) {
                                ivLoading.setVisibility(View.GONE);
                            }
                            if (null != gitDrawee) {
                                gitDrawee.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
                                gitDrawee.setImageURI(Uri.fromFile(file));
                                if (null != ivThumb) {
                                    ivThumb.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

                @Override
                protected void onFail(Throwable fail) {
                    // Failure is only logged; the spinner and thumbnail are left as they were.
                    XlogWrapper.logException(fail);

                    rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                        @Override
                        public void call() {
                        }
                    });
                }
            }, AppStore.getImagePipeline().forBackgroundTasks());
            gitDrawee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isAdded keeps a tap that lands while the fragment is detaching from starting
                    // the exit animation.
                    if (isAdded()) {
                        playExitAnimation();
                    }
                }
            });

            bindDragLayout(dragZoomLayout, rootView);
            dragZoomLayout.setThumbRect(imageInfo.getBounds());
            // Width over height in float, e.g. a 600 by 400 image gives 1.5; because the division
            // is in float, a zero height yields infinity instead of throwing.
            dragZoomLayout.setWidthAndHeightRatio((float) imageInfo.getServerImageBean().width / imageInfo.getServerImageBean().height);

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != gitDrawee) {
            // Runs before unbind below, which would null the gitDrawee field.
            gitDrawee.destroyDrawingCache();
        }
        // unbinder2 is null if onCreateView never bound the views, so unbind is skipped in that
        // case.
        if (unbinder2 != null) {
            unbinder2.unbind();
        }
    }

    @Override
    public void resetZoom() {

    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

        // super has just created a fresh trackInfo, so the post, review and topic ids are added to
        // the entry for this showing; imageInfo must already be read in onViewCreated.
        if (isVisible && trackInfo != null) {
            trackInfo.postId = imageInfo.getPostId();
            trackInfo.resourceId = imageInfo.getReviewId();
            trackInfo.topicId = imageInfo.getTopicId();
        }
    }

    @Override
    public long getServerImageId() {
        // Returns 0 when no info or server bean is available yet, and that 0 goes into the
        // tracking entry.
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
