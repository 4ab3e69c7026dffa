/*
 * Looks up the four views of ActivitySelectCover by id and assigns them to its fields, then sets
 * those fields back to null on unbind. Each lookup throws if its view is missing or of the wrong
 * type, so the layout must contain all four ids.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectvideo;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.publish.edit.VideoFrameSeekBar;

public class ActivitySelectCover_ViewBinding implements Unbinder {
    private ActivitySelectCover target;

    public ActivitySelectCover_ViewBinding(ActivitySelectCover target) {
        // Uses the window's decor view as the search root, so the content view must be set before
        // this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public ActivitySelectCover_ViewBinding(ActivitySelectCover target, View source) {
        this.target = target;

        target.close = Utils.findRequiredView(source, R.id.select_cover_close, "field 'close'");
        target.ok = Utils.findRequiredView(source, R.id.select_cover_ok, "field 'ok'");
        target.mVideoFrameImage = Utils.findRequiredViewAsType(source, R.id.video_frame, "field 'mVideoFrameImage'", ImageView.class);
        target.mVideoFrameSeekBar = Utils.findRequiredViewAsType(source, R.id.video_frame_seekbar, "field 'mVideoFrameSeekBar'", VideoFrameSeekBar.class);
    }

    @Override
    public void unbind() {
        ActivitySelectCover target = this.target;
        // A second unbind throws; target is cleared first, so this binding cannot be reused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close = null;
        target.ok = null;
        target.mVideoFrameImage = null;
        target.mVideoFrameSeekBar = null;
    }
}
