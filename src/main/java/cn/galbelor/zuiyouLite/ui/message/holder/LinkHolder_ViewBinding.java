/*
 * Attaches LinkHolder's six view fields by id from the holder's layout and nulls them all on
 * unbind. The constructor must have run before the holder's bind reads the fields, and unbind
 * works once only.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class LinkHolder_ViewBinding implements Unbinder {
  private LinkHolder target;

  public LinkHolder_ViewBinding(LinkHolder target, View source) {
    this.target = target;

    target.msgNoteView = Utils.findRequiredViewAsType(source, R.id.msg_note_view, "field 'msgNoteView'", MsgNoteView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", WebImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // click_area is used only as a click target, so it is fetched as a plain View with
    // findRequiredView, which still throws if the id is absent.
    target.click_area = Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
  }

  @Override
  public void unbind() {
    LinkHolder target = this.target;
    // Target is cleared before the fields, so a repeated unbind throws IllegalStateException
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgNoteView = null;
    target.avatarView = null;
    target.thumb = null;
    target.title = null;
    target.content = null;
    target.click_area = null;
  }
}
