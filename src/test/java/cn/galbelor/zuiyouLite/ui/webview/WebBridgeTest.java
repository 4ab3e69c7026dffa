package cn.galbelor.zuiyouLite.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.setting.FeedbackActivity;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;

/**
 * Job 35: the home screen's feedback page opens on the API host, and a bridge call the page makes (viewTopic) opens
 * the topic; a file picker that the page opens and the user cancels answers the page with no file. Robolectric's
 * WebView runs no script, so the test makes the page's call through the bridge object (or chrome client) the app
 * hands to the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebBridgeTest {

    @BeforeClass
    public static void start() {
        AppStart.startTheBackend();
    }

    @Test
    public void thePagesViewTopicCallOpensTheTopic() throws Exception {
        Activity main = AppStart.launch(null);
        main.findViewById(R.id.feedback).performClick();
        FeedbackActivity page = AppStart.next(FeedbackActivity.class);
        WebView web = find((ViewGroup) page.findViewById(R.id.webContainer));
        assertTrue(shadowOf(web).getLastLoadedUrl(),
                shadowOf(web).getLastLoadedUrl().startsWith("http://" + System.getProperty("debug.api.host") + "/feedback/create"));

        Object bridge = shadowOf(web).getJavascriptInterface("zyBridgeNative");
        java.lang.reflect.Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"handlerName\":\"viewTopic\",\"data\":\"{\\\"tid\\\":2002}\",\"callbackId\":\"cb_1\"}");
        AppStart.settle(300);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getExtras().toString(), opened.getExtras().toString().contains("2002"));
    }

    @Test
    public void cancellingThePagesFilePickerTellsThePageNoFile() throws Exception {
        Activity main = AppStart.launch(null);
        main.findViewById(R.id.feedback).performClick();
        FeedbackActivity page = AppStart.next(FeedbackActivity.class);
        WebView web = find((ViewGroup) page.findViewById(R.id.webContainer));

        // the page's file input: the WebView asks the app's chrome client for files, the user backs out of the picker
        List<Object> answers = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(null), answers);
    }

    @Test
    public void aPaymentRedirectWithNoPaymentAppLeavesThePageOpen() throws Exception {
        Activity main = AppStart.launch(null);
        main.findViewById(R.id.feedback).performClick();
        FeedbackActivity page = AppStart.next(FeedbackActivity.class);
        WebView web = find((ViewGroup) page.findViewById(R.id.webContainer));

        // no app on this device takes the payment scheme: starting it throws, as Android does
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1&package=1"));
        assertFalse(page.isFinishing());
    }

    public static WebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) return (WebView) child;
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) return find((ViewGroup) child);
        }
        return null;
    }
}
