/*
 * Binds GifVideoFragment's player, root frame and drag layout from the inflated view by id,
 * failing at bind time on a missing or mistyped view, and nulls those three fields on unbind.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import cn.jzvd.JZVideoSimplePlayer;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomLayout;

public class GifVideoFragment_ViewBinding implements Unbinder {
  private GifVideoFragment target;

  public GifVideoFragment_ViewBinding(GifVideoFragment target, View source) {
    this.target = target;

    target.playerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", JZVideoSimplePlayer.class);
    target.rootView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
    target.dragZoomLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dragZoomLayout, "field 'dragZoomLayout'", DragZoomLayout.class);
  }

  @Override
  public void unbind() {
    GifVideoFragment target = this.target;
    // Unbind is single use; a second call throws IllegalStateException because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.rootView = null;
    target.dragZoomLayout = null;
  }
}
