/*
 * Connects ImageHolder's four view fields to views found by id in the holder's layout, and clears
 * them again on unbind. The constructor fills the fields, and unbind may run only once, after
 * which the holder keeps no view references.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.CornerRelativeLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class ImageHolder_ViewBinding implements Unbinder {
  private ImageHolder target;

  public ImageHolder_ViewBinding(ImageHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // class, so a mismatched layout fails here.
    target.msgNoteView = Utils.findRequiredViewAsType(source, R.id.msg_note_view, "field 'msgNoteView'", MsgNoteView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", WebImageView.class);
    target.cornerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.image_stroke, "field 'cornerRelativeLayout'", CornerRelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImageHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgNoteView = null;
    target.avatarView = null;
    target.image = null;
    target.cornerRelativeLayout = null;
  }
}
