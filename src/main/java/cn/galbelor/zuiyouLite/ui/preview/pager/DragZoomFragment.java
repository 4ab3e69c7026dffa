/*
 * Base for preview pages that own a DragZoomLayout. bindDragLayout attaches the content view,
 * turns dragging on and finishes the activity when a close transform ends. The play methods do
 * nothing until it has been called.
 */
package cn.galbelor.zuiyouLite.ui.preview.pager;

import android.view.View;

import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomBaseLayout;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomLayout;

public abstract class DragZoomFragment extends BaseFragment {

    DragZoomLayout dragZoomLayout;
    View contentView;

    public void playEnterAnimation() {
        if (dragZoomLayout != null) {
            dragZoomLayout.startEnterTransform();
        }
    }

    public void playExitAnimation() {
        if (dragZoomLayout != null) {
            dragZoomLayout.startExitTransform();
        }
    }

    public void bindDragLayout(DragZoomLayout zoomLayout, View view) {
        dragZoomLayout = zoomLayout;
        contentView = view;

        dragZoomLayout.setContentView(contentView);
        dragZoomLayout.setOnTransformListener(new DragZoomBaseLayout.TransformListener() {
            @Override
            public void onTransformEnd(int mode) {
                // 2 is MODE_CLOSE, so only a finished close ends the activity.
                if (mode == 2) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        dragZoomLayout.setDragEnable(true);
    }

    public abstract void resetZoom();

}
