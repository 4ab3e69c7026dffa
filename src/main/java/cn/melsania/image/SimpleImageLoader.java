package cn.melsania.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.p;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.d;
import com.facebook.imagepipeline.common.e;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Builder-style loader: setters return this, and loadInto applies the collected settings. It also
 * listens for attach-state changes of the view it first loads into.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class SimpleImageLoader implements View.OnAttachStateChangeListener {
  private Context context;

  private Uri imageUri;
  private Drawable placeholder;
  private p.b placeholderScaleType;
  private Drawable failureImage;
  private p.b failureScaleType;
  private Drawable retryImage;
  private p.b retryScaleType;
  private p.b actualScaleType;

  private PointF focusPoint;
  private float aspectRatio;
  private boolean progressiveRendering;
  private d resizeOptions;
  private e imageDecodeOptions;
  private Drawable overlay;
  private RoundingParams roundingParams;
  private int fadeDurationMs;

  private boolean tapToRetryEnabled;
  private Uri fallbackUri;

  private com.facebook.drawee.view.b<com.facebook.drawee.d.b> draweeHolder;


  SimpleImageLoader(Context context) {
    // Keeps only the application context, so a loader held for a long time does not pin an
    // Activity.
    this.context = context.getApplicationContext();
    placeholder = null;
    placeholderScaleType = com.facebook.drawee.generic.b.a;
    failureImage = null;
    failureScaleType = com.facebook.drawee.generic.b.a;
    retryImage = null;
    retryScaleType = com.facebook.drawee.generic.b.a;
    actualScaleType = com.facebook.drawee.generic.b.b_3;
    focusPoint = null;
    resizeOptions = null;
    imageDecodeOptions = e.a();
    aspectRatio = 0;
    overlay = null;
    roundingParams = null;
    // Defaults: a 300 ms fade, progressive rendering on, and no rounding until setCornerRadius is
    // called.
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

  public SimpleImageLoader setActualScaleType(p.b actualScaleType) {
    this.actualScaleType = actualScaleType;
    return this;
  }

  public SimpleImageLoader setPlaceholder(Drawable holding) {
    placeholder = holding;
    return this;
  }

  public SimpleImageLoader setPlaceholderScaleType(p.b placeholderScaleType) {
    this.placeholderScaleType = placeholderScaleType;
    return this;
  }

  public SimpleImageLoader setAspectRatio(float ratio) {
    aspectRatio = ratio;
    return this;
  }

  public SimpleImageLoader setResizeOptions(int w, int h) {
    resizeOptions = new d(w, h);
    return this;
  }

  /**
   * RoundingParams is created on first use and then reused, so the last radius set wins.
   */
  public SimpleImageLoader setCornerRadius(int radius) {
    if (roundingParams == null) {
      roundingParams = new RoundingParams();
    }
    roundingParams.a((float) radius);
    return this;
  }

  public SimpleImageLoader setProgressiveRendering(boolean progress) {
    progressiveRendering = progress;
    return this;
  }


  /**
   * Does nothing for a null view or when no URI has been set. Every call rebuilds the hierarchy
   * and the request from the current settings, so setter changes made after the first load still
   * take effect.
   */
  public void loadInto(ImageView view) {
    if (view == null) {
      return;
    }

    if (imageUri == null) {
      return;
    }

    // A holder already stored in the view's tag is reused, so a new loader for the same view
    // shares that holder instead of creating another.
    if (draweeHolder == null) {
      Object holder = view.getTag();
      if (holder instanceof com.facebook.drawee.view.b) {
        draweeHolder = (com.facebook.drawee.view.b) holder;
      }
    }

    if (draweeHolder == null) {
      draweeHolder = com.facebook.drawee.view.b.a(null, view.getContext());
      com.facebook.drawee.generic.a_2 hierarchy = new com.facebook.drawee.generic.b(view.getResources())
              .a(fadeDurationMs)
              .a(placeholder, placeholderScaleType)
              .b(failureImage, failureScaleType)
              .c(retryImage, retryScaleType)
              .e(actualScaleType)
              .a(focusPoint)
              .e(overlay)
              .a(aspectRatio)
              .a(roundingParams) // rounding params
              .s();
      draweeHolder.a(hierarchy);

      ImageRequest request = ImageRequestBuilder.a(imageUri)
              .a(resizeOptions)
              .b(progressiveRendering)
              .a(Priority.HIGH)
              .a(imageDecodeOptions)
              .o();

      com.facebook.drawee.controller.a_2 controller = com.facebook.drawee.a.a.c.a()
              .b(draweeHolder.d())
              .b(request)
              .b(tapToRetryEnabled)
              .a(false)
              .c(ImageRequest.a(fallbackUri))
              .i();
      draweeHolder.a(controller);

      // The listener only fires on later attach changes, so a view that is already attached gets
      // this call at once.
      if (isViewAttached(view)) {
        draweeHolder.b();
      }

      // Registered only when the holder is created. A holder reused from the tag keeps the
      // callbacks of the loader that created it.
      view.addOnAttachStateChangeListener(this);
      view.setTag(draweeHolder);
    } else {
      com.facebook.drawee.generic.a_2 hierarchy = new com.facebook.drawee.generic.b(view.getResources())
              .a(fadeDurationMs)
              .a(placeholder, placeholderScaleType)
              .b(failureImage, failureScaleType)
              .c(retryImage, retryScaleType)
              .e(actualScaleType)
              .a(focusPoint)
              .e(overlay)
              .a(aspectRatio)
              .a(roundingParams)
              .s();
      draweeHolder.a(hierarchy);

      ImageRequest request = ImageRequestBuilder.a(imageUri)
              .a(resizeOptions)
              .b(progressiveRendering)
              .a(Priority.HIGH)
              .a(imageDecodeOptions)
              .o();

      com.facebook.drawee.controller.a_2 controller = com.facebook.drawee.a.a.c.a()
              .b(draweeHolder.d())
              .b(request)
              .b(tapToRetryEnabled)
              .c(ImageRequest.a(fallbackUri))
              .a(false)
              .i();
      draweeHolder.a(controller);
    }

    view.setImageDrawable(draweeHolder.f());
  }

  /**
   * isAttachedToWindow exists from API 19. Earlier versions fall back to checking for a window
   * token.
   */
  private static boolean isViewAttached(View v) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return v.isAttachedToWindow();
    } else {
      return v.getWindowToken() != null;
    }
  }

  /**
   * Registered only after draweeHolder is assigned, so it is never null in these callbacks.
   */
  @Override
  public void onViewAttachedToWindow(View v) {
    draweeHolder.b();
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    draweeHolder.c();
  }
}
