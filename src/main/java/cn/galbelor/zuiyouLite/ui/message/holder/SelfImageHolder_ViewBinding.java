/*
 * Binds SelfImageHolder's avatar, image, resend button and stroke frame by id and nulls them on
 * unbind. A second unbind throws IllegalStateException because target is cleared first.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.CornerRelativeLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class SelfImageHolder_ViewBinding implements Unbinder {
  private SelfImageHolder target;

  public SelfImageHolder_ViewBinding(SelfImageHolder target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", WebImageView.class);
    // resend needs only visibility and clicks, so it is fetched as a plain View; findRequiredView
    // still throws if the id is absent.
    target.resend = Utils.findRequiredView(source, R.id.resend, "field 'resend'");
    target.cornerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.image_stroke, "field 'cornerRelativeLayout'", CornerRelativeLayout.class);
  }

  @Override
  public void unbind() {
    SelfImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.image = null;
    target.resend = null;
    target.cornerRelativeLayout = null;
  }
}
