/*
 * Opened through open, which writes the member id extra that onCreate reads back. On first
 * creation it fills the whole content area with a new MemberProfileFragment. On recreation it adds
 * nothing.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.galbelor.zuiyouLite.ui.base.BaseActivity;

/**
 * Another member's page: hosts MemberProfileFragment with the "member_detail" toolbar, whose back
 * button closes this activity.
 */
public class MemberProfileActivity extends BaseActivity {

    private static final String EXTRA_MEMBER_ID = "bundle_member_id";

    public static void open(Context context, long memberId) {
        Intent intent = new Intent(context, MemberProfileActivity.class);
        intent.putExtra(EXTRA_MEMBER_ID, memberId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // Without the extra the id is 0, and the fragment receives it as is.
            long memberId = getIntent().getLongExtra(EXTRA_MEMBER_ID, 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, MemberProfileFragment.newInstance(memberId, "member_detail"))
                    .commit();
        }
    }
}
