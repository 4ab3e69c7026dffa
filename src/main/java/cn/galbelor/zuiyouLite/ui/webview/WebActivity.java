/*
 * Builds its title bar in initContent by adding a CommonToolbar to the base class's action_bar.
 * handleWebData then titles it and loads the request. handleWebData uses the toolbar, so it works
 * only after initContent has created it.
 */
package cn.galbelor.zuiyouLite.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;

import cn.melsania.web.WebRequest;

/**
 * A web page with the JS bridge under a title bar that shows the request's title; back goes back
 * in the page history first.
 */
public class WebActivity extends AbstractWebActivity {

    private CommonToolbar toolbar;

    public static void open(Context context, WebRequest request) {
        Intent intent = new Intent(context, WebActivity.class);
        // A non-Activity context needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The request travels as an intent extra under "web_data", so WebRequest must be storable
        // in an Intent.
        intent.putExtra("web_data", request);
        context.startActivity(intent);
    }

    @Override
    protected void initContent() {
        toolbar = new CommonToolbar(this);
        action_bar.addView(toolbar);
        toolbar.setToolbarClickListener(type -> {
            // 1 is the left (back) icon.
            if (type == 1) onBackPressed();
        });
    }

    @Override
    protected void handleWebData(WebRequest data) {
        // Shows the left arrow icon and no right icon (0).
        toolbar.setTitle(data.title, R.mipmap.icon_arrow_left, 0);
        loadWebData(data);
    }
}
