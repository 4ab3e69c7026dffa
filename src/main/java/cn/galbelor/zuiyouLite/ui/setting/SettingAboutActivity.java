/*
 * About screen with a fixed version label and three tappable rows: back returns, and the privacy
 * and terms rows open WebActivity with a localized title and a URL template passed through
 * ApiHelper.stripHostPlaceholder. mVersion has to be bound by the time onCreate sets its text.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsania.web.WebRequest;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;

public class SettingAboutActivity extends BaseActivity {

    /**
     * Unlike FeedbackActivity.start, this adds no FLAG_ACTIVITY_NEW_TASK, so it relies on being
     * called with an Activity; SettingActivity passes itself.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingAboutActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.version)
    AppCompatTextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mVersion.setText("V1.1.6");
    }

    /**
     * Routes on the clicked view's id; the three ids are the same ones the binding class attaches
     * listeners to.
     */
    @OnClick({R.id.back, R.id.term_of_services, R.id.privicy_policy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.privicy_policy:
                WebActivity.open(this, WebRequest.create(getString(R.string.privacy_policy), ApiHelper.stripHostPlaceholder("http://$$/help/privacy")));
                break;
            case R.id.term_of_services:
                WebActivity.open(this, WebRequest.create(getString(R.string.terms_of_use), ApiHelper.stripHostPlaceholder("http://$$/help/services")));
                break;
        }
    }
}
