/*
 * Binds the five annotated SoundWavePlayerView fields to views found in a source view and clears
 * them again on unbind. Each lookup fails with an error naming the field if the id is absent or,
 * for the typed lookups, if the view is of another class.
 */
package cn.galbelor.zuiyouLite.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class SoundWavePlayerView_ViewBinding implements Unbinder {
  private SoundWavePlayerView target;

  public SoundWavePlayerView_ViewBinding(SoundWavePlayerView target, View source) {
    this.target = target;

    target.soundWaveViewS = Utils.findRequiredViewAsType(source, R.id.soundWaveView_s, "field 'soundWaveViewS'", SoundWaveView.class);
    target.soundWaveViewB = Utils.findRequiredViewAsType(source, R.id.soundWaveView, "field 'soundWaveViewB'", SoundWaveView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.duration, "field 'durationTextView'", TextView.class);
    target.btn_soundwaveplayer_play = Utils.findRequiredViewAsType(source, R.id.btn_soundwaveplayer_play, "field 'btn_soundwaveplayer_play'", ImageView.class);
    target.vDownloading = Utils.findRequiredView(source, R.id.vDownloading, "field 'vDownloading'");
  }

  @Override
  public void unbind() {
    SoundWavePlayerView target = this.target;
    // A second unbind throws, since the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field so the view no longer holds its child views after unbinding.
    target.soundWaveViewS = null;
    target.soundWaveViewB = null;
    target.durationTextView = null;
    target.btn_soundwaveplayer_play = null;
    target.vDownloading = null;
  }
}
