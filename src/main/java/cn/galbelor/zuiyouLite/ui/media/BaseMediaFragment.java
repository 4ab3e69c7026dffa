/*
 * Base for the media pages of the drag-to-zoom preview. Each time a page becomes visible it opens
 * a new ImageViewEntry from the subclass's owner name, image id and format. When the page is
 * hidden it finishes that entry, passes it to the ViewTracker singleton and clears it. Subclasses
 * supply the three values and may add fields to trackInfo after calling super.
 */
package cn.galbelor.zuiyouLite.ui.media;

import android.os.Bundle;
import android.view.View;

import cn.galbelor.zuiyouLite.analytics.track.ImageViewEntry;
import cn.galbelor.zuiyouLite.analytics.track.ViewTracker;
import cn.galbelor.zuiyouLite.ui.preview.pager.DragZoomFragment;

public abstract class BaseMediaFragment extends DragZoomFragment {

    /**
     * Non-null only between a visible call and the next hidden call; subclasses fill extra fields
     * on it after super has created it.
     */
    protected ImageViewEntry trackInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Starts a view record when shown and hands it to the tracker when hidden
    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            trackInfo = new ImageViewEntry(getOwnerName(), getServerImageId(), getImageFormat());
        } else {
            if (trackInfo != null) {
                trackInfo.finish();
                ViewTracker.getInstance().addImageEntry(trackInfo);
                trackInfo = null;
            }
        }
    }

    public abstract long getServerImageId();

    protected abstract String getImageFormat();

    protected abstract String getOwnerName();
}
