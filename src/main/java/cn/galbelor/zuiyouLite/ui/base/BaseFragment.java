package cn.galbelor.zuiyouLite.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment base: binds the views (ButterKnife) once the view exists and tracks whether the page is
 * visible to the user (resumed, not hidden, and its user-visible hint set), reporting each change
 * through onVisibilityChanged.
 */
public class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private boolean visibleToUser;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    private void updateVisibility() {
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden();
        if (visible != visibleToUser) {
            visibleToUser = visible;
            onVisibilityChanged(visible);
        }
    }

    /**
     * Called when the page becomes visible to the user or stops being so.
     */
    protected void onVisibilityChanged(boolean visible) {
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }
}
