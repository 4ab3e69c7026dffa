/*
 * Shows either a login prompt or the signed-in member's profile in the "me" tab, and switches
 * between them when the login state changes. onViewCreated registers this fragment as a
 * login-state listener and then picks the first view from the account manager's state;
 * onDestroyView removes the listener again. The profile is a child fragment tagged
 * "tag_fragment_profile" inside the FrameLayout, shown while the unregistered container is hidden,
 * and the reverse while logged out. The toolbar is refreshed on every resume and its visibility is
 * updated from the login callback and the prompt path.
 */
package cn.galbelor.zuiyouLite.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.user.member.MeTabToolbar;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileFragment;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

/**
 * 个人身份 Tab
 */

public class MeTabFragment extends BaseFragment implements AccountManager.LoginStateListener {
    @BindView(R.id.fragment)
    FrameLayout mFragment;
    @BindView(R.id.empty)
    CustomEmptyView mEmpty;
    @BindView(R.id.unregister_container)
    RelativeLayout mUnregisterContainer;
    @BindView(R.id.toolbar)
    MeTabToolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the initial choice so that later changes arrive through
        // onLoginStateChanged.
        AppStore.getAccountInfo().addLoginStateListener(this);
        if (AppStore.getAccountManager().isLoggedOut()) {
            showLoginPrompt();
        } else {
            showProfileFragment();
        }
    }

    @Override
    public void onDestroyView() {
        // Removed here, paired with the registration in onViewCreated, so no callbacks reach this
        // fragment once its views are gone.
        AppStore.getAccountInfo().removeLoginStateListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolbar.refresh();
    }

    @OnClick(R.id.login)
    public void onClick() {
        // getContext() is null when the fragment is detached; the login screen is then not
        // started.
        if (getContext() != null) {
            LoginActivity.start(getContext());
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        // A null view field means the views are not bound, so the callback is ignored rather than
        // failing.
        if (mFragment == null) return;
        if (isLoggedIn) {
            mFragment.setVisibility(View.VISIBLE);
            mUnregisterContainer.setVisibility(View.GONE);
            // replace swaps out any profile already shown, so the current member id is used;
            // commitAllowingStateLoss lets the commit run even after state has been saved.
            getChildFragmentManager().beginTransaction().replace(R.id.fragment, MemberProfileFragment.newInstance(AppStore.getAccountManager().getMemberId(), "me_tab"), "tag_fragment_profile").commitAllowingStateLoss();
        } else {
            showLoginPrompt();
        }
        // Called even when showLoginPrompt has already updated the toolbar.
        mToolbar.updateVisibility();
    }

    private void showProfileFragment() {
        if (getActivity() == null) return;
        mFragment.setVisibility(View.VISIBLE);
        mUnregisterContainer.setVisibility(View.GONE);
        // Skipped when a tagged profile already exists, such as one restored by the child manager,
        // so two are never stacked.
        if (getChildFragmentManager().findFragmentByTag("tag_fragment_profile") == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fragment, MemberProfileFragment.newInstance(AppStore.getAccountManager().getMemberId(), "me_tab"), "tag_fragment_profile").commitAllowingStateLoss();
        }
    }

    private void showLoginPrompt() {
        mFragment.setVisibility(View.GONE);
        mUnregisterContainer.setVisibility(View.VISIBLE);
        mToolbar.updateVisibility();
        mEmpty.setDesc(StringRes.getString(R.string.login_to_view_profile));
        mEmpty.showContent();
    }
}
