package cn.galbelor.zuiyouLite.widget.shimmer;

import android.support.v7.widget.RecyclerView;

public class Shimmer {

    /**
     * Entry point. show() on the returned builder shows the shimmer at once.
     */
    public static ShimmerRecycler.ShimmerBuilder newBuilder(RecyclerView recyclerView) {
        return new ShimmerRecycler.ShimmerBuilder(recyclerView);
    }
}
