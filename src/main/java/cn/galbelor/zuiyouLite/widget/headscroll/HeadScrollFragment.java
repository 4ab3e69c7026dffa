/*
 * Adapts LazyFragment to pages hosted under a collapsing header. Content comes from
 * onCreateContentView, the first lazy load runs initData, and hiding the page calls pausePlayback.
 * Selection and refresh pass through a chain (onSelected, refresh, onRefresh, refreshData), so a
 * subclass can override at any level. Whichever level it overrides must still call the callback's
 * end().
 */
package cn.galbelor.zuiyouLite.widget.headscroll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.ui.base.LazyFragment;

/**
 * A page below a HeaderScrollView's header. It names the list that scrolls once the header is
 * collapsed (getScrollableView) and reloads on the host's pull-to-refresh, calling the callback's
 * end() when done.
 */
public abstract class HeadScrollFragment extends LazyFragment {

    /**
     * The list inside this page, or null while there is none.
     */
    public abstract View getScrollableView();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses supply the view through onCreateContentView; the default returns null, which
        // gives the page no view.
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    /**
     * Runs when the page is first shown.
     */
    protected void initData() {
    }

    /**
     * A hidden page stops what it plays.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        // super runs first, so LazyFragment's own visibility handling happens before playback is
        // paused.
        pausePlayback();
    }

    protected void pausePlayback() {
    }

    public boolean isPageVisible() {
        return isResumed() && isUserVisible();
    }

    /**
     * The host's pager selected this page; load marks the selection that must load the page.
     */
    public void onSelected(HeadScrollCallback callback, boolean load) {
        // Without load, a selection does nothing here.
        if (load) {
            refresh(callback);
        }
    }

    public void refresh(HeadScrollCallback callback) {
        onRefresh(callback);
    }

    public void onRefresh(HeadScrollCallback callback) {
        refreshData(callback);
    }

    /**
     * Reloads the page; this default has nothing to load and ends at once.
     */
    public void refreshData(HeadScrollCallback callback) {
        // A null callback is allowed; the refresh then has no one to notify.
        if (callback != null) {
            callback.end();
        }
    }

    public interface HeadScrollCallback {
        void end();
    }
}
