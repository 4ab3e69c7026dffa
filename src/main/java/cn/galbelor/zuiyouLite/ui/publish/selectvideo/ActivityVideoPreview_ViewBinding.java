/*
 * Connects the preview screen's player and close button to their views by id and clears both
 * fields on unbind. Both lookups are required, so a missing id fails at binding time.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectvideo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class ActivityVideoPreview_ViewBinding implements Unbinder {
  private ActivityVideoPreview target;

  public ActivityVideoPreview_ViewBinding(ActivityVideoPreview target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityVideoPreview_ViewBinding(ActivityVideoPreview target, View source) {
    this.target = target;

    target.playerLite = Utils.findRequiredViewAsType(source, R.id.video_preview_player, "field 'playerLite'", cn.galbelor.zuiyouLite.ui.publish.selectvideo.JZVideoPlayerLite.class);
    target.close = Utils.findRequiredView(source, R.id.video_preview_close, "field 'close'");
  }

  @Override
  public void unbind() {
    ActivityVideoPreview target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerLite = null;
    target.close = null;
  }
}
