/*
 * Binds the six views ImageFragment declares with @BindView to its fields, looking each up by id
 * in the inflated layout with a type check. unbind nulls all six so the fragment drops its view
 * references once onDestroyView runs.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomLayout;
import cn.galbelor.zuiyouLite.widget.RoundProgressBar;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageView;

public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  public ImageFragment_ViewBinding(ImageFragment target, View source) {
    this.target = target;

    // Any missing id or mismatched type throws here, during ButterKnife.bind in onCreateView, with
    // the quoted field name in the message.
    target.rootView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
    target.zoomImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.zoomImageView, "field 'zoomImageView'", BigImageView.class);
    target.progressView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.roundPBar, "field 'progressView'", RoundProgressBar.class);
    target.progressBackground = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivProgressBg, "field 'progressBackground'", ImageView.class);
    target.loadingView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_loading, "field 'loadingView'", ImageView.class);
    target.dragZoomLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dragZoomLayout, "field 'dragZoomLayout'", DragZoomLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local lets this binding mark itself unbound before the fields are
    // nulled; a second call finds null and throws.
    ImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.zoomImageView = null;
    target.progressView = null;
    target.progressBackground = null;
    target.loadingView = null;
    target.dragZoomLayout = null;
  }
}
