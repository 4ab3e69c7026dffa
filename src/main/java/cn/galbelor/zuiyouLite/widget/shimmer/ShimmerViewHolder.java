/*
 * Wraps a caller's row layout in the shared shimmer container layout so the row can shimmer as a
 * whole. The row is inflated against the container so that it gets matching layout params, and
 * then it is added to the container.
 */
package cn.galbelor.zuiyouLite.widget.shimmer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;

public class ShimmerViewHolder extends RecyclerView.ViewHolder {

    public ShimmerViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutResId) {
        super(inflater.inflate(R.layout.layout_shimmer, parent, false));
        ViewGroup layout = (ViewGroup) itemView;
        View childLayout = inflater.inflate(layoutResId, layout, false);
        // Some times We need keep a adaptive height for shimmer layout.
        ViewGroup.LayoutParams layoutParams = childLayout.getLayoutParams();
        // If the row's root declared layout params, the container adopts them, so a row with a
        // fixed height keeps that height inside the container.
        if (layoutParams != null) {
            layout.setLayoutParams(layoutParams);
        }
        layout.addView(childLayout);
    }
}
