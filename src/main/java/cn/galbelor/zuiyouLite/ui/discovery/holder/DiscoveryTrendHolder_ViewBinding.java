/*
 * Sends clicks on the emotion, music and muslim views of a trend row to the holder's onClick,
 * passing the clicked view so its switch can pick the trend. No holder fields are set; the three
 * views are kept here only so unbind can remove their listeners.
 */
package cn.galbelor.zuiyouLite.ui.discovery.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class DiscoveryTrendHolder_ViewBinding implements Unbinder {
  private DiscoveryTrendHolder target;

  private View viewEmotion;

  private View viewMusic;

  private View viewMuslim;

  public DiscoveryTrendHolder_ViewBinding(final DiscoveryTrendHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks that id, so all three views must exist.
    view = Utils.findRequiredView(source, R.id.emotion, "method 'onClick'");
    viewEmotion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.music, "method 'onClick'");
    viewMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.muslim, "method 'onClick'");
    viewMuslim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DiscoveryTrendHolder target = this.target;
    // The check makes a second unbind throw instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewEmotion.setOnClickListener(null);
    viewEmotion = null;
    viewMusic.setOnClickListener(null);
    viewMusic = null;
    viewMuslim.setOnClickListener(null);
    viewMuslim = null;
  }
}
