package cn.galbelor.zuiyouLite.ui.postlist.holder;

/**
 * Receives position changes and attach/detach events of a post holder.
 */
public interface PostExposureListener {

    /**
     * PostExposureTracker treats a value of 50 or more as in view and anything lower as out of
     * view.
     */
    void onPositionChanged(int from);

    void onHolderAttached(BasePostViewHolder holder);

    void onHolderDetached(BasePostViewHolder holder);
}
