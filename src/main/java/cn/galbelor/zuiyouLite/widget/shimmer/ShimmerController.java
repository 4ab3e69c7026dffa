/*
 * A single call that ends a shimmer; ShimmerRecycler restores the saved adapter.
 */
package cn.galbelor.zuiyouLite.widget.shimmer;

public interface ShimmerController {

    void hideShimmer();
}
