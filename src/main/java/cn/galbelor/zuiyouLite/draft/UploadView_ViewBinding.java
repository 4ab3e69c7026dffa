/*
 * Assigns the four required child views of an UploadView to its fields, throwing if any id is
 * missing under source; unbind nulls those fields again and throws if it is called a second time.
 */
package cn.galbelor.zuiyouLite.draft;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class UploadView_ViewBinding implements Unbinder {
  private UploadView target;

  public UploadView_ViewBinding(UploadView target, View source) {
    this.target = target;

    target.uploadFold = Utils.findRequiredViewAsType(source, R.id.upload_fold, "field 'uploadFold'", ImageView.class);
    target.uploadLayout = Utils.findRequiredView(source, R.id.upload_layout, "field 'uploadLayout'");
    target.uploadListLayout = Utils.findRequiredViewAsType(source, R.id.upload_list_layout, "field 'uploadListLayout'", LinearLayout.class);
    target.uploadFoldNumber = Utils.findRequiredViewAsType(source, R.id.upload_fold_number, "field 'uploadFoldNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw IllegalStateException.
    this.target = null;

    target.uploadFold = null;
    target.uploadLayout = null;
    target.uploadListLayout = null;
    target.uploadFoldNumber = null;
  }
}
