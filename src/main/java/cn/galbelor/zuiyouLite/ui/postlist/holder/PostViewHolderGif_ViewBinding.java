/*
 * Butter Knife binding for the plain GIF holder. After the parent binding it assigns the
 * container, an image view, a GIF icon and the cover by id, failing if any is missing or of the
 * wrong type. The id post_holder_gif_image is cast to SimpleDraweeView here, so that id must hold
 * a drawee view in this holder's layout. unbind nulls the four fields and the target, then calls
 * the parent, and throws if it is called twice.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.facebook.drawee.view.SimpleDraweeView;

public class PostViewHolderGif_ViewBinding extends BasePostViewHolder_ViewBinding {
  private PostViewHolderGif target;

  public PostViewHolderGif_ViewBinding(PostViewHolderGif target, View source) {
    super(target, source);

    this.target = target;

    target.gifContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_container, "field 'gifContainer'", AspectRatioFrameLayout.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_image, "field 'gifView'", SimpleDraweeView.class);
    target.gifIcon = Utils.findRequiredViewAsType(source, R.id.post_holder_gif_icon, "field 'gifIcon'", ImageView.class);
    target.webImageViewCover = Utils.findRequiredViewAsType(source, R.id.post_holder_one_gif_cover, "field 'webImageViewCover'", WebImageView.class);
  }

  @Override
  public void unbind() {
    PostViewHolderGif target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gifContainer = null;
    target.gifView = null;
    target.gifIcon = null;
    target.webImageViewCover = null;

    super.unbind();
  }
}
