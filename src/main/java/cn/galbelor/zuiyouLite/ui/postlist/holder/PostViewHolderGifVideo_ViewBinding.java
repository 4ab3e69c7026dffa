/*
 * Butter Knife binding for the GIF-video holder. The constructor lets the parent binding run
 * first, then looks up the container, the player and the cover by id and assigns them to the
 * holder's fields, failing if a view is absent or of another type. unbind clears those fields and
 * the stored target before handing over to the parent; a second call throws because the target is
 * already null.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.view.View;

import butterknife.internal.Utils;

import cn.jzvd.JZVideoSimplePlayer;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class PostViewHolderGifVideo_ViewBinding extends BasePostViewHolder_ViewBinding {
  private PostViewHolderGifVideo target;

  public PostViewHolderGifVideo_ViewBinding(PostViewHolderGifVideo target, View source) {
    super(target, source);

    this.target = target;

    target.gifContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_container, "field 'gifContainer'", AspectRatioFrameLayout.class);
    target.gifVideo = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_image, "field 'gifVideo'", JZVideoSimplePlayer.class);
    target.webImageViewCover = Utils.findRequiredViewAsType(source, R.id.post_holder_one_gif_cover, "field 'webImageViewCover'", WebImageView.class);
  }

  @Override
  public void unbind() {
    PostViewHolderGifVideo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gifContainer = null;
    target.gifVideo = null;
    target.webImageViewCover = null;

    super.unbind();
  }
}
