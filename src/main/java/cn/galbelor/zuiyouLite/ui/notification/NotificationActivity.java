/*
 * Opens the message tab fragment on a screen of its own, started through start, with swipe-back
 * turned off.
 */
package cn.galbelor.zuiyouLite.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.message.MessageTabFragment;

public class NotificationActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initFragment();
    }

    private void initFragment() {
        // Adds a new MessageTabFragment into the R.id.fragment container of activity_notification.
        // setContentView must therefore run first so that the container exists.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, MessageTabFragment.newInstance()).commit();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }
}
