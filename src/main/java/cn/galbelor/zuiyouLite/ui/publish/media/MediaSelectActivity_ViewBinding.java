/*
 * Binds a MediaSelectActivity to its layout with ButterKnife. The constructor looks up each
 * required view in source, stores it in the activity's fields, and routes taps on five views to
 * the activity's single onClick through debouncing listeners. The clickable views are also kept
 * here so that unbind can detach their listeners. unbind nulls every field and may run only once
 * per binding.
 */
package cn.galbelor.zuiyouLite.ui.publish.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.publish.selectvideo.JZVideoPlayerLite;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class MediaSelectActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings were already released.
   */
  private MediaSelectActivity target;

  /**
   * Held only so that unbind can remove its listener; the four view fields below serve the same
   * purpose.
   */
  private View nextView;

  private View closeView;

  private View albumTopView;

  private View albumFunView;

  private View captureRatioView;

  public MediaSelectActivity_ViewBinding(final MediaSelectActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in the error.
    target.mVideoPreview = Utils.findRequiredViewAsType(source, R.id.media_select_preview_video, "field 'mVideoPreview'", JZVideoPlayerLite.class);
    target.mImagePreview = Utils.findRequiredViewAsType(source, R.id.media_select_preview_image, "field 'mImagePreview'", WebImageView.class);
    target.mMediaRecycler = Utils.findRequiredViewAsType(source, R.id.video_select_list, "field 'mMediaRecycler'", RecyclerView.class);
    target.mEmptyPreview = Utils.findRequiredView(source, R.id.empty_preview, "field 'mEmptyPreview'");
    target.mEmptyMedia = Utils.findRequiredView(source, R.id.empty_media, "field 'mEmptyMedia'");
    // next is both stored in a field and made clickable, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'onClick'");
    target.mNext = view;
    nextView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so one tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.albumList = Utils.findRequiredViewAsType(source, R.id.video_select_album_list, "field 'albumList'", RecyclerView.class);
    target.albumLayout = Utils.findRequiredView(source, R.id.video_select_album_layout, "field 'albumLayout'");
    target.albumInfo = Utils.findRequiredViewAsType(source, R.id.video_select_album_info, "field 'albumInfo'", TextView.class);
    target.albumIcon = Utils.findRequiredView(source, R.id.video_select_album_icon, "field 'albumIcon'");
    // This view and the three after it are bound only for clicks and have no activity field; every
    // tap reaches the shared onClick with the tapped view.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_select_album_top, "method 'onClick'");
    albumTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_select_album_fun, "method 'onClick'");
    albumFunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_select_capture_ratio, "method 'onClick'");
    captureRatioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MediaSelectActivity target = this.target;
    // A second unbind fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so the check above catches any later call.
    this.target = null;

    target.mVideoPreview = null;
    target.mImagePreview = null;
    target.mMediaRecycler = null;
    target.mEmptyPreview = null;
    target.mEmptyMedia = null;
    target.mNext = null;
    target.albumList = null;
    target.albumLayout = null;
    target.albumInfo = null;
    target.albumIcon = null;

    // Listeners are removed as well as references, so the views no longer reach the released
    // activity.
    nextView.setOnClickListener(null);
    nextView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    albumTopView.setOnClickListener(null);
    albumTopView = null;
    albumFunView.setOnClickListener(null);
    albumFunView = null;
    captureRatioView.setOnClickListener(null);
    captureRatioView = null;
  }
}
