/*
 * Binds the one-video holder's container and player views after the base binding, and nulls them
 * on unbind before delegating to the base.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.view.View;

import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;

public class PostViewHolderOneVideo_ViewBinding extends BasePostViewHolder_ViewBinding {
  private PostViewHolderOneVideo target;

  public PostViewHolderOneVideo_ViewBinding(PostViewHolderOneVideo target, View source) {
    super(target, source);

    this.target = target;

    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_video_container, "field 'videoContainer'", AspectRatioFrameLayout.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.post_holder_video_player, "field 'playerView'", JZVideoPlayerStandard.class);
  }

  @Override
  public void unbind() {
    PostViewHolderOneVideo target = this.target;
    // Unbinding twice throws because the first call clears target; a missing or wrongly typed view
    // fails earlier, in the constructor.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoContainer = null;
    target.playerView = null;

    super.unbind();
  }
}
