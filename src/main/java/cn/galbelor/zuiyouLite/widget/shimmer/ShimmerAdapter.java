/*
 * Serves a fixed number of placeholder rows, all inflated from one layout, with no data behind
 * them. The setters configure it before it is attached. With shimmer on, each row is wrapped in a
 * ShimmerLayout, and bind time applies the color, angle and duration and starts the animation.
 * With shimmer off, the layout is inflated bare into an anonymous holder.
 */
package cn.galbelor.zuiyouLite.widget.shimmer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.widget.ShimmerLayout;

public class ShimmerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int itemCount;
    private int layoutResId;
    private boolean shimmerEnabled;
    private int shimmerDuration;
    private int shimmerColor;
    private int shimmerAngle;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // RecyclerView.ViewHolder is abstract, so the plain case needs the empty anonymous
        // subclass.
        return shimmerEnabled ?
                new ShimmerViewHolder(layoutInflater, parent, layoutResId) :
                new RecyclerView.ViewHolder(layoutInflater.inflate(layoutResId, parent, false)) {
                };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (shimmerEnabled) {
            // The cast relies on the root inflated by ShimmerViewHolder being a ShimmerLayout. If
            // shimmerEnabled changes after holders were created, this and the plain holders no
            // longer match.
            ShimmerLayout shimmerLayout = (ShimmerLayout) holder.itemView;
            shimmerLayout.setShimmerAnimationDuration(shimmerDuration);
            shimmerLayout.setShimmerAngle(shimmerAngle);
            shimmerLayout.setShimmerColor(shimmerColor);
            shimmerLayout.startShimmerAnimation();
        }
    }

    @Override
    public int getItemCount() {
        // Only the count matters, because there is no backing data and every position binds the
        // same way.
        return itemCount;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setShimmerColor(int shimmerColor) {
        this.shimmerColor = shimmerColor;
    }

    public void setShimmerEnabled(boolean shimmerEnabled) {
        this.shimmerEnabled = shimmerEnabled;
    }

    public void setShimmerDuration(int shimmerDuration) {
        this.shimmerDuration = shimmerDuration;
    }

    public void setShimmerAngle(int shimmerAngle) {
        this.shimmerAngle = shimmerAngle;
    }
}
