/*
 * Binds four fields of MydownloadActivity to views in the layout and nulls them on unbind. The
 * recycler view is optional and stays null if absent. back and tv_setting use plain findViewById,
 * which also yields null when missing. viewOpenApksList is required and fails at bind time if
 * absent.
 */
package cn.galbelor.zuiyouLite.ui.me.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;

public class MydownloadActivity_ViewBinding implements Unbinder {
  private MydownloadActivity target;

  public MydownloadActivity_ViewBinding(MydownloadActivity target, View source) {
    this.target = target;

    target.mRecyclerView = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // Unlike the required lookup below, a missing view here raises no error.
    target.back=source.findViewById(R.id.back);
    target.tv_setting=source.findViewById(R.id.tv_setting);
    target.viewOpenApksList=butterknife.internal.Utils.findRequiredView(source,R.id.download_apk_entry_container,"field 'viewOpenApksList'");
  }

  @Override
  public void unbind() {
    MydownloadActivity target = this.target;
    // Repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.back = null;
    target.tv_setting = null;
    target.viewOpenApksList = null;
  }
}
