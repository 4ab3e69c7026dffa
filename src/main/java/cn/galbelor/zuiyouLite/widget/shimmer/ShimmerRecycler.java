/*
 * Swaps a RecyclerView's adapter for a placeholder adapter while real content loads, then swaps it
 * back. ShimmerBuilder collects settings with defaults of 10 rows, 1000 ms, angle 20, the skeleton
 * layout and the shimmer color. show() builds the ShimmerRecycler, copies those settings into a
 * fresh ShimmerAdapter and attaches it at once. hideShimmer puts back the adapter given to
 * adapter(), so that adapter must be set before show() for the content to come back.
 */
package cn.galbelor.zuiyouLite.widget.shimmer;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import cn.galbelor.zuiyouLite.R;

public class ShimmerRecycler implements ShimmerController {

    final private RecyclerView recyclerView;
    final private RecyclerView.Adapter originalAdapter;
    final private ShimmerAdapter shimmerAdapter;
    private final boolean freezeLayout;

    private ShimmerRecycler(ShimmerBuilder builder) {
        recyclerView = builder.recyclerView;
        originalAdapter = builder.adapter;

        shimmerAdapter = new ShimmerAdapter();
        shimmerAdapter.setItemCount(builder.itemCount);
        shimmerAdapter.setLayoutResId(builder.layoutResId);
        shimmerAdapter.setShimmerEnabled(builder.shimmerEnabled);
        shimmerAdapter.setShimmerColor(builder.shimmerColor);
        shimmerAdapter.setShimmerAngle(builder.angle);
        shimmerAdapter.setShimmerDuration(builder.duration);
        this.freezeLayout = builder.freezeLayout;
    }

    /**
     * The placeholder adapter replaces whatever adapter the list had. The layout is frozen only
     * when freezeLayout is set and the list is not in the middle of a layout pass.
     */
    public void showShimmer() {
        recyclerView.setAdapter(shimmerAdapter);
        if (!recyclerView.isComputingLayout() && freezeLayout) {
            recyclerView.setLayoutFrozen(true);
        }
    }

    @Override
    public void hideShimmer() {
        // originalAdapter is null if adapter was never called on the builder.
        recyclerView.setAdapter(originalAdapter);
    }

    /**
     * shimmerEnabled, itemCount, angle and freezeLayout have no setters here, so every
     * ShimmerRecycler keeps their defaults.
     */
    public static class ShimmerBuilder{
        final private RecyclerView recyclerView;
        private RecyclerView.Adapter adapter;

        private boolean shimmerEnabled = true;

        private int itemCount = 10;

        private int layoutResId = R.layout.layout_normal_item_skeleton;

        private int duration = 1000;

        private int angle = 20;

        private boolean freezeLayout = true;

        private int shimmerColor;

        /**
         * The default color is resolved here from the list's context, so recyclerView must be
         * non-null.
         */
        public ShimmerBuilder(RecyclerView recyclerView){
            this.recyclerView = recyclerView;
            shimmerColor = ContextCompat.getColor(recyclerView.getContext(), R.color.shimmer_color);
        }
        public ShimmerBuilder adapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public ShimmerBuilder duration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * This takes a color resource id, not a color value, and resolves it at once against the
         * list's context.
         */
        public ShimmerBuilder color(int colorId) {
            this.shimmerColor = ContextCompat.getColor(recyclerView.getContext(), colorId);
            return this;
        }

        public ShimmerBuilder load(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public ShimmerRecycler show() {
            ShimmerRecycler shimmerRecycler = new ShimmerRecycler(this);
            shimmerRecycler.showShimmer();
            return shimmerRecycler;
        }
    }
}
