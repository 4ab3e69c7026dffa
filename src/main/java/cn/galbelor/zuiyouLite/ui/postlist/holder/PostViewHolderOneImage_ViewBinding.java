/*
 * Binds the one-image holder's four views by id after the base binding has run, and clears them
 * again on unbind. findRequiredViewAsType fails when an id is missing or the view has the wrong
 * type, so the layout must supply all four views.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class PostViewHolderOneImage_ViewBinding extends BasePostViewHolder_ViewBinding {
  private PostViewHolderOneImage target;

  public PostViewHolderOneImage_ViewBinding(PostViewHolderOneImage target, View source) {
    super(target, source);

    this.target = target;

    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.post_holder_image_container, "field 'imageContainer'", AspectRatioFrameLayout.class);
    target.webImageView = Utils.findRequiredViewAsType(source, R.id.post_holder_one_image, "field 'webImageView'", WebImageView.class);
    target.webImageViewCover = Utils.findRequiredViewAsType(source, R.id.post_holder_one_image_cover, "field 'webImageViewCover'", WebImageView.class);
    target.longPicTag = Utils.findRequiredViewAsType(source, R.id.post_holder_longpic_icon, "field 'longPicTag'", ImageView.class);
  }

  @Override
  public void unbind() {
    PostViewHolderOneImage target = this.target;
    // A second unbind throws because the first call cleared target; this class's fields are nulled
    // before the base unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContainer = null;
    target.webImageView = null;
    target.webImageViewCover = null;
    target.longPicTag = null;

    super.unbind();
  }
}
