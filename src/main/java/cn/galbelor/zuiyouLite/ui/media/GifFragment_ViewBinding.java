/*
 * Looks up the five views GifFragment uses in the inflated layout by id, checks each one's type
 * and assigns it to the fragment's field. ButterKnife.bind in GifFragment returns this object, and
 * onDestroyView calls unbind to null the fields again.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.droidsonroids.gif.GifImageView;

public class GifFragment_ViewBinding implements Unbinder {
  private GifFragment target;

  public GifFragment_ViewBinding(GifFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.dragZoomLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dragZoomLayout, "field 'dragZoomLayout'", DragZoomLayout.class);
    target.ivThumb = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", SimpleDraweeView.class);
    target.gitDrawee = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivGif, "field 'gitDrawee'", GifImageView.class);
    target.rootView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
    target.ivLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivLoading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  public void unbind() {
    GifFragment target = this.target;
    // Unbind works once per bind; a second call throws because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dragZoomLayout = null;
    target.ivThumb = null;
    target.gitDrawee = null;
    target.rootView = null;
    target.ivLoading = null;
  }
}
