package cn.galbelor.zuiyouLite.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager fragment with a deferred first load: lazyLoad runs once per view, when the view exists and
 * the page is first shown to the user; onVisible/onInvisible follow the user-visible hint afterwards.
 * The fragment's @Subscribe methods are registered with EventBus while it exists.
 */
public abstract class LazyFragment extends Fragment {

    private boolean viewCreated;
    private boolean loadPending = true;
    private boolean userVisible;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Subscribers.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        viewCreated = true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            dispatchVisible();
        } else if (userVisible) {
            onInvisible();
        }
    }

    /**
     * The shown page that its host's pause marked invisible is visible again when the host comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewCreated && !loadPending && getUserVisibleHint() && !userVisible) {
            onVisible();
        }
    }

    private void dispatchVisible() {
        if (loadPending) {
            loadPending = false;
            lazyLoad();
        }
        onVisible();
    }

    /**
     * A new view needs its data again, so the next showing runs lazyLoad again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loadPending = true;
        userVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Subscribers.unregister(this);
    }

    /**
     * The first load, run once when the page is first shown.
     */
    protected void lazyLoad() {
    }

    protected void onVisible() {
        userVisible = true;
    }

    protected void onInvisible() {
        userVisible = false;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    /**
     * True until lazyLoad has run.
     */
    public boolean isLoadPending() {
        return loadPending;
    }
}
