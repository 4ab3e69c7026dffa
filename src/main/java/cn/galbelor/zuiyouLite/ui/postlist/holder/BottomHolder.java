/*
 * Wraps a list footer view so callers can recolor its root; the color call is skipped when the
 * layout has no view with that id.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galbelor.zuiyouLite.R;

public class BottomHolder extends RecyclerView.ViewHolder {

    private View rootView;

    public BottomHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.bottom_holder_root);
    }

    public void setBackgroundColor(int color) {
        if (rootView != null) rootView.setBackgroundColor(color);
    }

    public void reset() {
    }
}
