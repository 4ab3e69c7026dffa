/*
 * Debug screen that shows the current API host, push client id, device id and package channel, and
 * lets the user flip developer flags, switch API environment, clear downloaded media or chat
 * messages, open system settings and post or cancel a sample notification. onCreate sets the
 * layout and calls loadSwitchStates, which seeds the switches from their stored values before
 * tagging them. The @OnCheckedChanged handlers ignore changes on untagged switches, so seeding
 * does not write anything back. Button clicks funnel through event, which dispatches on view id.
 * Actions that report a result call showMessage, which toasts and rebuilds the status text, and
 * the two notification actions share one JSON payload field.
 */
package cn.galbelor.zuiyouLite.ui.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.melsania.push.PushMessage;
import cn.melsania.web.WebRequest;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.push.PushClientId;
import cn.galbelor.zuiyouLite.push.PushManager2;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.follow.search.SearchActivity;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;
import cn.galbelor.zuiyouLite.widget.NavigationBar;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.solvevio.json.JsonHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.apache.commons.io.FileUtils;

public class DebugOptionsActivity extends BaseActivity {

    /**
     * Holds the text built by updateStatusText. On Lollipop and above the host, client id and
     * device id in it are wrapped in spans whose onClick copies that value.
     */
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.debug_show_layout)
    Switch debug_show_layout;
    @BindView(R.id.https_switch)
    Switch https_switch;
    @BindView(R.id.enable_leak_canary)
    Switch enable_leak_canary;
    @BindView(R.id.enableDebugLoginWay)
    Switch enableDebugLoginWay;
    @BindView(R.id.enable_translate)
    Switch enableTranslate;
    @BindView(R.id.enable_httpv1)
    Switch enableHttpV1;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.editPostId)
    EditText editPostId;

    @BindView(R.id.navBar)
    NavigationBar navBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_options);
        loadSwitchStates();
    }

    /**
     * Reads each flag from its own source: the layout-bounds switch from ViewGroup's static
     * DEBUG_DRAW field via reflection, the leak-canary switch from DebugHelper, and three switches
     * from common prefs with false as the default. The setChecked calls run while the tags are
     * still null, so the handlers they trigger return without saving or toasting.
     */
    protected void loadSwitchStates() {
        try {
            // getField finds only public fields, and getBoolean(null) works because the field is
            // static. If the field is missing or unreadable, the exception is printed and the
            // switch keeps its layout default.
            Field field = ViewGroup.class.getField("DEBUG_DRAW");
            field.setAccessible(true);
            boolean show = field.getBoolean(null);
            debug_show_layout.setChecked(show);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateStatusText();

        // The HTTPS switch always starts unchecked, matching the fixed "N" written into the status
        // text.
        https_switch.setChecked(false);
        enable_leak_canary.setChecked(DebugHelper.getInstance().isLeakCanaryEnabled());
        // These keys must match the ones the handlers below write. For example, toggling
        // enable_translate stores "support_relpy_translate", and the next visit reads that same
        // key back here.
        enableDebugLoginWay.setChecked(AppStore.getCommonPrefs().getBoolean("support_debug_login_way", false));
        enableTranslate.setChecked(AppStore.getCommonPrefs().getBoolean("support_relpy_translate", false));
        enableHttpV1.setChecked(AppStore.getCommonPrefs().getBoolean("support_http_v1", false));
        // the tag marks the switches as initialised, so the change listeners act from now on
        debug_show_layout.setTag(true);
        https_switch.setTag(true);
        enable_leak_canary.setTag(true);
        enableDebugLoginWay.setTag(true);
        enableTranslate.setTag(true);
        enableHttpV1.setTag(true);
        // Only the back action does anything here; title, right and menu clicks are ignored.
        navBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onMenuClick() {

            }
        });
    }

    /**
     * Builds five lines: API host, HTTPS flag, push client id, device id and package channel. The
     * values are read fresh on each call, so calling it after a change shows the new state. On
     * Lollipop and above it returns early after setting the spanned text with a scrolling movement
     * method.
     */
    private void updateStatusText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(StringRes.getString3(R.string.debugoptionsactivity_1001))
                    .append(ApiHelper.currentApiHost(), new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            copyToClipboard(ApiHelper.currentApiHost());
                        }
                    }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("\n")
                    .append("Use Https:")
                    .append("N")
                    .append("\n")
                    .append("Client Id:")
                    .append(String.valueOf(PushClientId.getClientId()), new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            copyToClipboard(PushClientId.getClientId());
                        }
                    }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("\n")
                    .append("Device Id:")
                    .append(AppController.instance().deviceID(), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            copyToClipboard(AppController.instance().deviceID());
                        }
                    }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("\n")
                    .append(StringRes.getString3(R.string.debugoptionsactivity_1002))
                    .append(AppController.instance().packageChannel())
                    .append("\n");
            status.setText(stringBuilder);
            status.setMovementMethod(ScrollingMovementMethod.getInstance());
            return;
        }

        // Below Lollipop the same lines are set as plain text, with no copy spans and no movement
        // method.
        StringBuilder stringBuilder = new StringBuilder()
                .append(StringRes.getString3(R.string.debugoptionsactivity_1001))
                .append(ApiHelper.currentApiHost())
                .append("\n")
                .append("Use Https:")
                .append("N")
                .append("\n")
                .append("Client Id:")
                .append(PushClientId.getClientId())
                .append("\n")
                .append("Device Id:")
                .append(AppController.instance().deviceID())
                .append("\n")
                .append(StringRes.getString3(R.string.debugoptionsactivity_1002))
                .append(AppController.instance().packageChannel())
                .append("\n");
        status.setText(stringBuilder);
    }

    /**
     * Copies msg to the system clipboard as plain text. A missing clipboard service is skipped and
     * any exception is only printed, so a failed copy gives the user no feedback.
     */
    private void copyToClipboard(String msg) {
        try {
            ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("test", msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single handler serves every id in this list. An id not matched by the switch falls to
     * default and does nothing. Cases that return early, such as an empty URL or an unparseable
     * post id, skip the rest of the method.
     */
    @OnClick(value = {R.id.debug_api, R.id.release_api, R.id.clear_history_cache,
            R.id.search, R.id.setting, R.id.net_setting, R.id.dev_setting, R.id.test_skip, R.id.js_bridge, R.id.post_detail_skip,
            R.id.test_android_notify, R.id.test_android_notify_clean, R.id.goto_test_topic, R.id.clear_message_db})
    public void event(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.debug_api:
                switchApiEnvironment(true);
                break;
            case R.id.release_api:
                switchApiEnvironment(false);
                break;
            case R.id.clear_history_cache:
                // Deletes the whole download directory recursively, or the single file when the
                // path is not a directory. An empty path skips deletion, and an IOException is
                // only printed. In both cases the completion message still shows.
                String mediaRootPath = AppStore.getStorageSettings().getDownloadPath();
                if (!TextUtils.isEmpty(mediaRootPath)) {
                    File mediaRootFile = new File(mediaRootPath);
                    if (mediaRootFile.isDirectory()) {
                        try {
                            FileUtils.deleteDirectory(mediaRootFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            FileUtils.forceDelete(mediaRootFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                showMessage(StringRes.getString3(R.string.debugoptionsactivity_1006));
                break;
            case R.id.clear_message_db:
                ChatSessionStore.clearMessages();
                // Clears stored chat messages, then toasts and refreshes the status text.
                showMessage(StringRes.getString3(R.string.debugoptionsactivity_1005));
                break;
            case R.id.search:
                openSearch();
                break;
            case R.id.setting:
                openAppSettings();
                break;
            case R.id.net_setting:
                openWifiSettings();
                break;
            case R.id.dev_setting:
                openDevSettings();
                break;
            case R.id.test_skip:
                // An empty field shows a toast and returns without opening the web page or
                // refreshing the status text.
                String url = editText.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.show(StringRes.getString3(R.string.debugoptionsactivity_1008));
                    return;
                }
                WebActivity.open(this, new WebRequest(StringRes.getString3(R.string.debugoptionsactivity_1009), url));
                break;
            case R.id.js_bridge:
                WebActivity.open(this, new WebRequest(StringRes.getString3(R.string.debugoptionsactivity_1003), "https://www.app.example/help/js_test"));
                break;
            case R.id.post_detail_skip:
                // The field must hold a decimal long; for empty or non-numeric text no page opens.
                long postId;
                try {
                    postId = Long.valueOf(editPostId.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                ActivitySlideDetail.startDetail(this, null, postId, "");
                break;
            case R.id.test_android_notify:
                sendTestNotification();
                break;
            case R.id.test_android_notify_clean:
                cleanTestNotification();
                break;
            case R.id.goto_test_topic:
                // Opens a fixed topic id and then closes this screen.
                TopicDetailActivity.startByTopicId(this, 100031L);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, rebinds the current push client id, switches DebugHelper to the
     * chosen API, then registers a new guest account. showMessage runs before registration
     * finishes, so the status text already shows the new host. Only on success does the callback
     * reset message badges, return RESULT_OK and close the screen. On failure it toasts the
     * throwable's message and the screen stays open.
     */
    private void switchApiEnvironment(final boolean debug) {
        ProgressHub.show(this, StringRes.getString3(R.string.common_str_1049));
        PushClientId.bindClientId(PushClientId.getClientId());
        if (debug) {
            DebugHelper.getInstance().useDebugApi();
            showMessage(StringRes.getString3(R.string.debugoptionsactivity_1010));
        } else {
            DebugHelper.getInstance().useReleaseApi();
            showMessage(StringRes.getString3(R.string.debugoptionsactivity_1011));
        }
        AppStore.getAccountInfo().registerGuest(new AccountManager.RegisterCallback() {
            @Override
            public void onRegisterFinished(boolean success, Throwable throwable) {
                // The dialog is dismissed only if it is still showing, whichever way registration
                // ended.
                if (ProgressHub.isShowing(DebugOptionsActivity.this)) {
                    ProgressHub.dismiss(DebugOptionsActivity.this);
                }
                if (success) {
                    MsgBadgeManager.getInstance().reset();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(throwable.getMessage());
                }
            }
        });
    }

    private void openWifiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private void openDevSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    /**
     * On KitKat and above this opens the app's own details page in system settings through a
     * "package:" URI built from this app's package name. Below KitKat it opens the general
     * settings screen. NEW_TASK is needed because the intent starts from the application context,
     * not from an activity. If that start throws, it retries with the plain settings action and
     * prints any second failure.
     */
    private void openAppSettings() {
        try {
            Context context = BaseApplication.getAppContext();
            String packageName = context.getPackageName();
            Intent localIntent = new Intent();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                localIntent.setAction(Settings.ACTION_SETTINGS);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                localIntent.setData(Uri.parse("package:" + packageName));
            }
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Like every handler below, this acts only once loadSwitchStates has tagged its switch, so
     * seeding the checked state neither stores the value nor shows a toast.
     */
    @OnCheckedChanged(R.id.enable_leak_canary)
    public void enable_leak_canary(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() != null) {
            DebugHelper.getInstance().setLeakCanaryEnabled(isChecked);
            showMessage(StringRes.getString3(R.string.debugoptionsactivity_1012));
        }
    }

    @OnCheckedChanged(R.id.enableDebugLoginWay)
    public void enableDebugLoginWay(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() != null) {
            // apply saves asynchronously, but readers in the same process see the new value at
            // once.
            AppStore.getCommonPrefs().edit().putBoolean("support_debug_login_way", isChecked).apply();
        }
    }

    @OnCheckedChanged(R.id.enable_translate)
    public void enableTranslate(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() != null) {
            AppStore.getCommonPrefs().edit().putBoolean("support_relpy_translate", isChecked).apply();
        }
    }

    @OnCheckedChanged(R.id.enable_httpv1)
    public void enableHttpV1(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() != null) {
            AppStore.getCommonPrefs().edit().putBoolean("support_http_v1", isChecked).apply();
        }
    }
    @OnCheckedChanged(R.id.https_switch)
    public void https(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() == null) {
            return;
        }

    }

    /**
     * Reads DEBUG_DRAW by reflection and writes the new value only when it differs from the
     * current one, then closes the screen. For example, with current false and isChecked true, the
     * field is set to true and finish runs; if they are already equal, nothing happens. On any
     * exception the trace is printed and the switch stays in its new position with no effect.
     */
    @OnCheckedChanged(R.id.debug_show_layout)
    public void showLayout(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() == null) {
            return;
        }

        try {
            Field field = ViewGroup.class.getField("DEBUG_DRAW");
            field.setAccessible(true);
            boolean show = field.getBoolean(null);
            if (show != isChecked) {
                field.set(null, isChecked);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toasts msg and then rebuilds the status text, so actions that change the host or ids show
     * the new values.
     */
    public void showMessage(String msg) {
        ToastUtil.show(msg);
        updateStatusText();
    }

    public void openSearch() {
        SearchActivity.start(this);
    }

    /**
     * A sample push message in JSON, parsed anew by both notification actions. Its notify_id is
     * what cleanTestNotification reads, so the two actions stay paired only while they use this
     * same payload.
     */
    private String pushPayload = "{\"aps\":{\"alert\":{\"body\":\"\u6d4b\u8bd5\",\"title\":\"\u6700\u53f3\"}},\"type\":900,\"id\":44393732814,\"notify_id\":22,\"recv_cb\":{\"url\":\"/msgc/callback/app\",\"data\":{\"type\":901,\"id\":44393732814,\"msg_id\":\"8a146c8b-c0d7-462f-95ee-24a61c88f312\",\"batch_id\":\"test_20190712\",\"ch\":\"fcm\",\"trace\":{\"batch_id\":\"20190712\",\"push_type\":\"common\",\"is_new\":false},\"ct\":1571974840}},\"click_cb\":{\"url\":\"/msgc/callback/app\",\"data\":{\"type\":901,\"id\":44393732814,\"msg_id\":\"8a146c8b-c0d7-462f-95ee-24a61c88f312\",\"batch_id\":\"test_20190712\",\"ch\":\"fcm\",\"trace\":{\"batch_id\":\"20190712\",\"push_type\":\"common\",\"is_new\":false},\"ct\":1571974840,\"is_click\":true}},\"image\":{\"url\":\"http://img.example/img/frame/id/988782?w=540\\u0026xcdelogo=0\"},\"url\":\"cocofun://notificationtab?id=123\\u0026mid=123\"}";

    public void sendTestNotification() {
        PushMessage message = PushMessage.parse(JsonHelper.toJsonObjectFromString(pushPayload), "fcm");
        // The title is replaced with a fixed prefix plus the current milliseconds modulo 1000
        // (0–999), so repeated sends get distinct titles. For example, a time ending in 1234 gives
        // the suffix 234.
        message.title = "CocoFun_" + (System.currentTimeMillis() % 1000);
        PushManager2.getInstance().show(message);
    }

    public void cleanTestNotification() {
        // Parses the same payload used by sendTestNotification just to read its notify id, then
        // cancels that id.
        int notifyId = PushMessage.parse(JsonHelper.toJsonObjectFromString(pushPayload), "fcm").notifyId;
        PushManager2.getInstance().cancel(notifyId);
    }

}
