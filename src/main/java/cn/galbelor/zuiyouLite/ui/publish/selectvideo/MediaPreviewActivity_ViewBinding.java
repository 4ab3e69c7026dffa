/*
 * ButterKnife binder for MediaPreviewActivity. It looks up the player and close views from the
 * given root, the decor view by default, and fails at once if either is missing. On unbind it
 * nulls those fields again.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectvideo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class MediaPreviewActivity_ViewBinding implements Unbinder {
  private MediaPreviewActivity target;

  public MediaPreviewActivity_ViewBinding(MediaPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MediaPreviewActivity_ViewBinding(MediaPreviewActivity target, View source) {
    this.target = target;

    target.playerLite = Utils.findRequiredViewAsType(source, R.id.video_preview_player, "field 'playerLite'", JZVideoPlayerLite.class);
    target.close = Utils.findRequiredView(source, R.id.video_preview_close, "field 'close'");
  }

  @Override
  public void unbind() {
    MediaPreviewActivity target = this.target;
    // A binder can be unbound only once, and target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerLite = null;
    target.close = null;
  }
}
