/*
 * Connects the select-video screen's view fields to the views found by id in its layout and clears
 * them again on unbind. The one-argument constructor searches the window's decor view; the
 * two-argument one searches any given root. Each lookup is required, so a missing id or a view of
 * the wrong type fails at binding time with an error naming the field. After unbind every field is
 * null, which is why the activity's asynchronous callbacks null-check the views before touching
 * them.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectvideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;

public class ActivitySelectVideo_ViewBinding implements Unbinder {
    private ActivitySelectVideo target;

    public ActivitySelectVideo_ViewBinding(ActivitySelectVideo target) {
        // Uses the whole window so views from any part of the content layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    public ActivitySelectVideo_ViewBinding(ActivitySelectVideo target, View source) {
        this.target = target;

        // Typed lookups check the view's class as well as its presence, unlike the plain View
        // lookups below.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.video_select_play, "field 'playerView'", cn.galbelor.zuiyouLite.ui.publish.selectvideo.JZVideoPlayerLite.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.video_select_list, "field 'recyclerView'", RecyclerView.class);
        target.select = Utils.findRequiredView(source, R.id.video_select_cover, "field 'select'");
        target.edit = Utils.findRequiredView(source, R.id.video_select_edit, "field 'edit'");
        target.empty = Utils.findRequiredView(source, R.id.video_select_empty, "field 'empty'");
        target.close = Utils.findRequiredView(source, R.id.video_select_close, "field 'close'");
        target.ratioFrameLayout = Utils.findRequiredViewAsType(source, R.id.video_select_capture_ratio, "field 'ratioFrameLayout'", AspectRatioFrameLayout.class);
        target.emptyAlbum = Utils.findRequiredView(source, R.id.video_select_album_empty, "field 'emptyAlbum'");
        target.nextT = Utils.findRequiredView(source, R.id.video_select_next_t, "field 'nextT'");
        target.nextF = Utils.findRequiredView(source, R.id.video_select_next_f, "field 'nextF'");
        target.albumList = Utils.findRequiredViewAsType(source, R.id.video_select_album_list, "field 'albumList'", RecyclerView.class);
        target.albumLayout = Utils.findRequiredView(source, R.id.video_select_album_layout, "field 'albumLayout'");
        target.albumInfo = Utils.findRequiredViewAsType(source, R.id.video_select_album_info, "field 'albumInfo'", TextView.class);
        target.albumIcon = Utils.findRequiredView(source, R.id.video_select_album_icon, "field 'albumIcon'");
    }

    @Override
    public void unbind() {
        ActivitySelectVideo target = this.target;
        // Unbinding twice throws, since the target is dropped on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playerView = null;
        target.recyclerView = null;
        target.select = null;
        target.edit = null;
        target.empty = null;
        target.close = null;
        target.ratioFrameLayout = null;
        target.emptyAlbum = null;
        target.nextT = null;
        target.nextF = null;
        target.albumList = null;
        target.albumLayout = null;
        target.albumInfo = null;
        target.albumIcon = null;
    }
}
