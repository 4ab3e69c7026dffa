/*
 * Fans-list screen built on UserListActivity. launch stores the member id under bundle_mid, and
 * createPresenter reads it back to build a FansPresenter. onCreate sets a toolbar with an extra
 * add-friends icon whose click opens SeekFriendsActivity and records a tracking event.
 */
package cn.galbelor.zuiyouLite.ui.user.follower;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.track.contacts.ContactsTracker;
import cn.galbelor.zuiyouLite.ui.contact.SeekFriendsActivity;

public class UserFansActivity extends UserListActivity {

    public static void launch(Context context, long mid) {
        Intent intent = new Intent(context, UserFansActivity.class);
        intent.putExtra("bundle_mid", mid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it overrides the title and listener the base setupViews
        // installed.
        mToolbar.setTitle(getTitleText(), R.mipmap.ic_navbar_left_arrow, R.mipmap.ic_navbar_addfriends);
        mToolbar.setToolbarClickListener(this::handleNavigationClick);
    }

    private void handleNavigationClick(int clickId) {
        // Id 1 finishes the screen, as in the base class; any other id opens friend search.
        if (clickId == 1) {
            finish();
        } else {
            SeekFriendsActivity.start(this);
            ContactsTracker.trackClick("user_fans", "search");
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.fans);
    }

    @Override
    protected UserListPresenter createPresenter() {
        long mid = getIntent().getLongExtra("bundle_mid", 0);
        // 0 is the getLongExtra default, so a missing id finishes the screen and returns null,
        // which the base class checks before loading.
        if (mid == 0) {
            finish();
            return null;
        }
        return new FansPresenter(mid);
    }
}
