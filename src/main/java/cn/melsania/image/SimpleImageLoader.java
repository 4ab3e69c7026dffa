/*
 * Fluent builder that loads an image with Fresco into a plain ImageView rather than a drawee view.
 * Setters record hierarchy and request options on the instance. loadInto then builds a drawee
 * hierarchy and a HIGH-priority controller from them and keeps the resulting DraweeHolder in the
 * view's tag. The loader is also registered as the view's attach-state listener and forwards
 * window attach and detach to whatever holder the tag holds, which ties the load to the view's
 * time on screen. The view's tag therefore has to stay reserved for this loader.
 */
package cn.melsania.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * addOnAttachStateChangeListener, used in loadInto, exists only from API 12, which is the level
 * named here.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class SimpleImageLoader implements View.OnAttachStateChangeListener {
  private Context context;

  private Uri imageUri;
  private Drawable placeholder;
  private ScalingUtils.ScaleType placeholderScaleType;
  private Drawable failureImage;
  private ScalingUtils.ScaleType failureScaleType;
  private Drawable retryImage;
  private ScalingUtils.ScaleType retryScaleType;
  private ScalingUtils.ScaleType actualScaleType;

  private PointF focusPoint;
  private float aspectRatio;
  private boolean progressiveRendering;
  private ResizeOptions resizeOptions;
  private ImageDecodeOptions imageDecodeOptions;
  private Drawable overlay;
  private RoundingParams roundingParams;
  private int fadeDurationMs;

  private boolean tapToRetryEnabled;
  private Uri fallbackUri;

  /**
   * Set anew on every loadInto call, so a loader used for several views keeps only the last view's
   * holder.
   */
  private DraweeHolder<GenericDraweeHierarchy> draweeHolder;


  /**
   * Package-private; callers go through create. Only the application context is kept, so the
   * loader holds no reference to an activity. The defaults are no placeholder, failure or retry
   * image, Fresco's default scale types, no resizing, a 300 ms fade, aspect ratio 0, progressive
   * rendering on and tap-to-retry off.
   */
  SimpleImageLoader(Context context) {
    this.context = context.getApplicationContext();
    placeholder = null;
    placeholderScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    failureImage = null;
    failureScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    retryImage = null;
    retryScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    actualScaleType = GenericDraweeHierarchyBuilder.DEFAULT_ACTUAL_IMAGE_SCALE_TYPE;
    focusPoint = null;
    resizeOptions = null;
    imageDecodeOptions = ImageDecodeOptions.defaults();
    aspectRatio = 0;
    overlay = null;
    roundingParams = null;
    fadeDurationMs = 300;
    tapToRetryEnabled = false;
    progressiveRendering = true;

    this.draweeHolder = null;
  }

  public static SimpleImageLoader create(Context context) {
    return new SimpleImageLoader(context);
  }

  public SimpleImageLoader setImageUri(Uri uri) {
    imageUri = uri;
    return this;
  }

  public SimpleImageLoader setActualScaleType(ScalingUtils.ScaleType actualScaleType) {
    this.actualScaleType = actualScaleType;
    return this;
  }

  public SimpleImageLoader setPlaceholder(Drawable holding) {
    placeholder = holding;
    return this;
  }

  public SimpleImageLoader setPlaceholderScaleType(ScalingUtils.ScaleType placeholderScaleType) {
    this.placeholderScaleType = placeholderScaleType;
    return this;
  }

  public SimpleImageLoader setAspectRatio(float ratio) {
    aspectRatio = ratio;
    return this;
  }

  /**
   * The width and height are decode targets in pixels. If this is never called, resizeOptions
   * stays null and the request carries no resize.
   */
  public SimpleImageLoader setResizeOptions(int w, int h) {
    resizeOptions = new ResizeOptions(w, h);
    return this;
  }

  /**
   * The rounding params are created on the first call and changed on later ones, so the last
   * radius applies. The int radius becomes a float set on all four corners.
   */
  public SimpleImageLoader setCornerRadius(int radius) {
    if (roundingParams == null) {
      roundingParams = new RoundingParams();
    }
    roundingParams.setCornersRadius((float) radius);
    return this;
  }

  public SimpleImageLoader setProgressiveRendering(boolean progress) {
    progressiveRendering = progress;
    return this;
  }


  /**
   * Returns quietly when the view is null or no URI has been set. The first call on a view creates
   * a holder for it, and later calls reuse that holder and only swap in a new hierarchy and
   * controller built from the current settings.
   */
  public void loadInto(ImageView view) {
    if (view == null) {
      return;
    }

    if (imageUri == null) {
      return;
    }

    // A tag of any other type counts as "no holder"; the first branch below then overwrites it
    // with a new holder.
    Object holder = view.getTag();
    if (holder instanceof DraweeHolder) {
      draweeHolder = (DraweeHolder<GenericDraweeHierarchy>) holder;
    } else {
      draweeHolder = null;
    }

    // First load into this view: create a holder and hook it to the view's attach state.
    if (draweeHolder == null) {
      // The holder starts with no hierarchy; the real one is set right after.
      draweeHolder = DraweeHolder.create(null, view.getContext());
      GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
              .setFadeDuration(fadeDurationMs)
              .setPlaceholderImage(placeholder, placeholderScaleType)
              .setFailureImage(failureImage, failureScaleType)
              .setRetryImage(retryImage, retryScaleType)
              .setActualImageScaleType(actualScaleType)
              .setActualImageFocusPoint(focusPoint)
              .setOverlay(overlay)
              .setDesiredAspectRatio(aspectRatio)
              .setRoundingParams(roundingParams) // rounding params
              .build();
      draweeHolder.setHierarchy(hierarchy);

      ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
              .setResizeOptions(resizeOptions)
              .setProgressiveRenderingEnabled(progressiveRendering)
              .setRequestPriority(Priority.HIGH)
              .setImageDecodeOptions(imageDecodeOptions)
              .build();

      // The builder is given the holder's current controller so it can reuse it; a new holder has
      // none yet. Animated images are not started automatically.
      AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
              .setOldController(draweeHolder.getController())
              .setImageRequest(request)
              .setTapToRetryEnabled(tapToRetryEnabled)
              .setAutoPlayAnimations(false)
              .setLowResImageRequest(ImageRequest.fromUri(fallbackUri))
              .build();
      draweeHolder.setController(controller);

      // The listener only hears later attach changes. A view already in a window must therefore be
      // attached now, or the load would not start until the view is re-attached.
      if (isViewAttached(view)) {
        draweeHolder.onAttach();
      }

      // The listener is added only in this branch, once per view. The reuse branch relies on it
      // already being registered, and because the callbacks read the holder from the tag, any
      // loader instance serves.
      view.addOnAttachStateChangeListener(this);
      // The tag is what the reuse branch and both attach callbacks look up, so it must be set
      // before they run.
      view.setTag(draweeHolder);
    } else {
      // Reuse path: the holder keeps its attach state and listener. The hierarchy is rebuilt so
      // that the current placeholder, scaling and rounding settings replace the old ones.
      GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
              .setFadeDuration(fadeDurationMs)
              .setPlaceholderImage(placeholder, placeholderScaleType)
              .setFailureImage(failureImage, failureScaleType)
              .setRetryImage(retryImage, retryScaleType)
              .setActualImageScaleType(actualScaleType)
              .setActualImageFocusPoint(focusPoint)
              .setOverlay(overlay)
              .setDesiredAspectRatio(aspectRatio)
              .setRoundingParams(roundingParams)
              .build();
      draweeHolder.setHierarchy(hierarchy);

      ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
              .setResizeOptions(resizeOptions)
              .setProgressiveRenderingEnabled(progressiveRendering)
              .setRequestPriority(Priority.HIGH)
              .setImageDecodeOptions(imageDecodeOptions)
              .build();

      // Passing the existing controller lets Fresco reuse it for the new request instead of
      // building a fresh one.
      AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
              .setOldController(draweeHolder.getController())
              .setImageRequest(request)
              .setTapToRetryEnabled(tapToRetryEnabled)
              .setLowResImageRequest(ImageRequest.fromUri(fallbackUri))
              .setAutoPlayAnimations(false)
              .build();
      draweeHolder.setController(controller);
    }

    // Runs on both paths. The ImageView shows the holder's top-level drawable, which moves from
    // the placeholder to the loaded image as the load progresses.
    view.setImageDrawable(draweeHolder.getTopLevelDrawable());
  }

  /**
   * isAttachedToWindow exists only from KitKat on. On older versions a non-null window token
   * serves as the attachment test.
   */
  private static boolean isViewAttached(View v) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return v.isAttachedToWindow();
    } else {
      return v.getWindowToken() != null;
    }
  }

  /**
   * Registered only after the view's tag holds its holder, so each view's own holder is used.
   */
  @Override
  public void onViewAttachedToWindow(View v) {
    Object holder = v.getTag();
    if (holder instanceof DraweeHolder) {
      ((DraweeHolder<?>) holder).onAttach();
    }
  }

  /**
   * Lets the holder release its load when the view leaves its window. A tag that is not a holder
   * is ignored.
   */
  @Override
  public void onViewDetachedFromWindow(View v) {
    Object holder = v.getTag();
    if (holder instanceof DraweeHolder) {
      ((DraweeHolder<?>) holder).onDetach();
    }
  }
}
