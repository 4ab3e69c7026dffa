/*
 * Web screen that adds one JavaScript bridge handler to WebActivity, so the loaded page can ask
 * native code to open the compose screen. start packs the WebRequest under "web_data",
 * registerHandlers keeps the base handlers and then adds "dispatchToNative", and each message on
 * it goes through onDispatchToNative.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.melsania.web.ObservableWebView;
import cn.melsania.web.WebRequest;
import cn.galbelor.zuiyouLite.common.ComposeNavigator;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;

import com.bridge.js.core.ResponseCallback;
import com.solvevio.json.JsonHelper;

public class FeedbackActivity extends WebActivity {

    public static void start(Context context, WebRequest data) {
        Intent starter = new Intent(context, FeedbackActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra("web_data", data);
        context.startActivity(starter);
    }

    @Override
    protected void registerHandlers(ObservableWebView webView) {
        super.registerHandlers(webView);
        webView.registerHandler("dispatchToNative", (String data, ResponseCallback callback) -> onDispatchToNative(data, callback));
    }

    /**
     * Parses the message as JSON and routes on its "from" field; an empty or missing value, or any
     * value other than "createFeedback", does nothing.
     */
    private void onDispatchToNative(String data, ResponseCallback callback) {
        JSONObject dataRoot = JsonHelper.parseJsonObject(data);
        String from = dataRoot.optString("from");
        if (TextUtils.isEmpty(from)) {
            return;
        }
        switch (from) {
            case "createFeedback":
                ComposeNavigator.getInstance().openCompose(this);
                break;
        }
    }
}
