/*
 * Reuses the profile editing screen from EditInfoActivity as a step after login. It turns the save
 * control into a skip control and reports the outcome of a save through AdjustEvents.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.me.edit.EditInfoActivity;

import com.solvevio.analytics.adjust.AdjustEvents;

public class LoginEditActivity extends EditInfoActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginEditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back button is hidden, and mSave is restyled as a text-only skip control. Its new
        // listener replaces any earlier one, so a click only tracks an event and closes the
        // screen.
        mNavbar.setBackVisible(false);
        mSave.setBackgroundResource(0);
        mSave.setText(R.string.edit_skip);
        mSave.setTextColor(getResources().getColor(R.color.CO_T11));
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjustEvents.trackEvent11();
                finish();
            }
        });
        sign_layout.setVisibility(View.GONE);
        sign_title.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveFinished(int saveState) {
        // saveState 1 tracks event 12, 2 tracks event 13, and any other value tracks event 11, the
        // same event the skip control sends. The superclass version of this method is not called.
        if (saveState == 1) {
            AdjustEvents.trackEvent12();
        } else if (saveState == 2) {
            AdjustEvents.trackEvent13();
        } else {
            AdjustEvents.trackEvent11();
        }
    }
}
