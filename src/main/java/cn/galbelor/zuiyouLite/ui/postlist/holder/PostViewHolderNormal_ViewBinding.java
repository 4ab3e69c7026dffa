/*
 * Butter Knife binding for the multi-image holder: after the parent binding, the grid view with id
 * post_holder_image_content is required and assigned to multiDrawView. unbind clears it and the
 * stored target, then calls the parent, and throws if the bindings were already cleared.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.view.View;

import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postlist.widget.ResizeMultiDrawNewView;

public class PostViewHolderNormal_ViewBinding extends BasePostViewHolder_ViewBinding {
  private PostViewHolderNormal target;

  public PostViewHolderNormal_ViewBinding(PostViewHolderNormal target, View source) {
    super(target, source);

    this.target = target;

    target.multiDrawView = Utils.findRequiredViewAsType(source, R.id.post_holder_image_content, "field 'multiDrawView'", ResizeMultiDrawNewView.class);
  }

  @Override
  public void unbind() {
    PostViewHolderNormal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiDrawView = null;

    super.unbind();
  }
}
