/*
 * Hosts a web page inside the webContainer frame and connects it to native screens through named
 * JavaScript bridge handlers. onCreate inflates the layout and runs initViews, which calls the
 * subclass's initContent. It then checks the network and passes the "web_data" WebRequest extra to
 * the subclass's handleWebData. loadWebData builds a fresh ObservableWebView, attaches the shared
 * chromeClient and a BridgeWebViewClient, registers every handler, and only then loads the URL.
 * Handlers that need another screen store the page's callback in a field and start an activity for
 * result. onActivityResult later answers the page with a JSON string and clears that field where
 * the flow allows a new request.
 */
package cn.galbelor.zuiyouLite.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.melsania.web.BridgeChromeClient;
import cn.melsania.web.BridgeWebViewClient;
import cn.melsania.web.LongClickListener;
import cn.melsania.web.ObservableWebView;
import cn.melsania.web.WebRequest;
import cn.melsania.web.WebViewHelper;
import cn.melsania.web.bridge.BrowseImagesParams;
import cn.melsania.web.bridge.CopyTextParams;
import cn.melsania.web.bridge.OpenFeedbackChatParams;
import cn.melsania.web.bridge.OpenUrlParams;
import cn.melsania.web.bridge.OpenWindowParams;
import cn.melsania.web.bridge.SaveImageParams;
import cn.melsania.web.bridge.ToastParams;
import cn.melsania.web.bridge.UploadFileParams;
import cn.melsania.web.bridge.ViewPostParams;
import cn.melsania.web.bridge.ViewProfileParams;
import cn.melsania.web.bridge.ViewTopicParams;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.RecyclerViewUtils;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.push.data.ChatUser;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.message.manager.ChatOpener;
import cn.galbelor.zuiyouLite.ui.picker.MediaPicker;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.upload.DelegatingUploader;
import cn.galbelor.zuiyouLite.upload.callback.UploadResultCallback;
import cn.galbelor.zuiyouLite.upload.progress.UploadProgressListener;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageLoadListener;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.c.a.c;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.solvevio.json.JsonHelper;
import com.solvevio.network.receiver.NetworkMonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Subclasses supply initContent, which runs inside initViews, and handleWebData, which receives
 * the intent's WebRequest once the network check passes.
 */
public abstract class AbstractWebActivity extends BaseActivity {
    /**
     * initViews also looks these three views up with findViewById, so they hold views once
     * initViews has run.
     */
    @BindView(R.id.action_bar)
    protected FrameLayout action_bar;
    @BindView(R.id.webContainer)
    protected FrameLayout webContainer;
    @BindView(R.id.divider)
    protected View divider;
    /**
     * Stays null until loadWebData runs, is replaced on each later call, and is destroyed and
     * nulled in onDestroy. That is why every lifecycle method checks it for null.
     */
    protected ObservableWebView webView;
    /**
     * Pending reply for a login request, set by the "login" handler or the login checker and
     * consumed when REQUEST_LOGIN returns.
     */
    private com.b.b.a.e loginCallback;
    /**
     * Pending reply for phone binding; the phone checker stores a callback only while this field
     * is null.
     */
    private com.b.b.a.e resultCallback;
    /**
     * Pending reply for a media upload, which allows one upload at a time. "uploadFile" ignores
     * requests while it is set, and each reply path nulls it so the next request is accepted.
     */
    private com.b.b.a.e mediaCallback;
    /**
     * Latest loaded resource URL containing "video.", kept by onLoadResource.
     */
    private String videoUrl;
    /**
     * Answered in the REQUEST_CHOOSE_FILES branch; when both callbacks are set, this single-Uri
     * one takes precedence over filesCallback.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;
    /**
     * Temp image file whose Uri is passed as EXTRA_OUTPUT to the picker.
     */
    private File outputFile;
    // Updates the title and opens the image picker for file inputs
    BridgeChromeClient chromeClient = new BridgeChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are skipped. setTitle is empty in this class, so the forwarded title
            // only has an effect if a subclass overrides setTitle.
            if (!TextUtils.isEmpty(title)) {
                AbstractWebActivity.this.setTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            if (fileChooserParams != null) {
                outputFile = new File(AppStore.getStorageSettings().getTempImagePath());
                filesCallback = filePathCallback;

                // ACTION_PICK on the external images collection limits the choice to gallery
                // images.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                try {
                    AbstractWebActivity.this.startActivityForResult(intent, REQUEST_CHOOSE_FILES);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle ACTION_PICK, the user only sees a toast.
                    ToastUtil.show(StringRes.getString(R.string.common_str_1017));
                }
            }

            return true;
        }
    };
    /**
     * Recomputed on every overridden navigation, so it reflects only the most recent URL.
     */
    private boolean hasVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initViews();
        if (useSwipeBack()) {
            c.b(this).a(0.075f);
        }

        // onCreate already runs on the UI thread, so Activity.runOnUiThread executes this Runnable
        // immediately rather than later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When offline the activity closes at once and handleWebData is never called.
                if (!NetworkMonitor.isConnected()) {
                    ToastUtil.show(StringRes.getString(R.string.abstractwebactivity_1001));
                    finish();
                    return;
                }
                // The extra must be a Parcelable WebRequest under "web_data". If it is missing, a
                // toast is shown but the activity stays open with an empty container.
                WebRequest request = getIntent().getParcelableExtra("web_data");
                if (request != null) {
                    handleWebData(request);
                } else {
                    ToastUtil.show(StringRes.getString(R.string.abstractwebactivity_1002));
                }
            }
        });
    }

    /**
     * Looks up the bound views, makes the action bar consume its own clicks, then calls
     * initContent so subclasses can rely on these fields.
     */
    protected void initViews() {
        action_bar = (FrameLayout) findViewById(R.id.action_bar);
        webContainer = (FrameLayout) findViewById(R.id.webContainer);
        divider = (View) findViewById(R.id.divider);
        // Setting a click listener makes the bar clickable, so touches on it stop there instead of
        // reaching views beneath it.
        action_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // swallows clicks on the action bar
            }
        });
        initContent();
    }

    protected abstract void initContent();

    @Override
    public void setTitle(CharSequence title) {
        //重写父方法，取消刷新页面标题对原生标题栏的影响,H5自定义
    }

    /**
     * Hook called from the web client's onReceivedError with the same code and description; it
     * does nothing by default.
     */
    protected void onLoadError(int errorCode, String description) {
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (webContainer != null) {
            webContainer.removeAllViews();
        }

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 263) {
            chromeClient.handleFileResult(resultCode, data);
        } else if (requestCode == REQUEST_LOGIN) {
            // On RESULT_OK the stored login callback is answered and left in place. On any other
            // result it is dropped without a reply, so the page hears nothing for a cancelled
            // login.
            if (resultCode == Activity.RESULT_OK) {
                if (loginCallback != null) {
                    loginCallback.a("");
                }
            } else {
                loginCallback = null;
            }
        } else if (requestCode == REQUEST_CHOOSE_MEDIA) {
            // Runs only while an upload request is pending. On OK, uploadMedia sends the reply. On
            // cancel, the reply carries errmsg "cancel select media" and the field is cleared so
            // the page can ask again.
            if (mediaCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    List<LocalMedia> medias = MediaPicker.obtainLocalMedia(data);
                    uploadMedia(medias);
                } else {
                    JSONObject resp = new JSONObject();
                    try {
                        resp.put("", 0);
                        resp.put("errmsg", "cancel select media");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mediaCallback.a(resp.toString());
                    mediaCallback = null;
                }
            }
        } else if (requestCode == REQUEST_CODE_BIND_PHONE) {
            JSONObject obj = new JSONObject();
            try {
                // The reply value is 1 on RESULT_OK and -1 for anything else, such as the user
                // backing out.
                if (resultCode == Activity.RESULT_OK) {
                    obj.put("", 1);
                } else {
                    obj.put("", -1);
                }
            } catch (Exception e) {
            }
            if (resultCallback != null) {
                resultCallback.a(obj.toString());
            }
        } else if (requestCode == 10103) {

        } else if (requestCode == 10104) {

        } else if (requestCode == REQUEST_CHOOSE_FILES) {
            // data is null when the picker closes without a choice, giving null. filesCallback
            // then receives null rather than an empty array, which WebView treats as a cancelled
            // choice.
            Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
            } else if (filesCallback != null) {
                filesCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView == null) {
            super.onBackPressed();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These codes must stay distinct because onActivityResult tells the results apart by code
     * alone. They are also handed to LoginGuard, the phone handler and MediaPicker.
     */
    public static final int REQUEST_LOGIN = 0x112;//登录
    public static final int REQUEST_CHOOSE_MEDIA = 0x114;//选择媒体
    public static final int REQUEST_CODE_BIND_PHONE = 0x115;//绑定手机
    public static final int REQUEST_CHOOSE_FILES = 0x116;//选择文件


    /**
     * Expects initViews to have run so webContainer is set. Any earlier web view is destroyed
     * first, so each call starts with no history and a fresh set of handlers.
     */
    protected void loadWebData(WebRequest data) {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        webView = new ObservableWebView(this);
        // The container is emptied before the new view is added at MATCH_PARENT in both
        // directions, so only one web view is ever shown.
        webContainer.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, lp);

        WebViewHelper.attach(webView, null, "");

        // The listener returns true for every long-pressed URL and does nothing else with it.
        webView.setOnLongClickListener(new LongClickListener() {
            @Override
            public boolean onLongClick(String url) {
                return true;
            }
        });

        webView.setVerticalScrollBarEnabled(true);

        // Forwards page completion to onPageLoaded and load errors to onLoadError, so subclasses
        // can react through those two hooks.
        BridgeWebViewClient webViewClient = new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                AbstractWebActivity.this.onPageLoaded();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                onLoadError(errorCode, description);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Keeps the most recent matching URL. For example, loading ".../video.a" and then
                // ".../video.b" leaves videoUrl at the second; both branches assign the same
                // value.
                String validSuffix = "video.";
                if (!url.contains(validSuffix)) {
                    return;
                }
                if (videoUrl == null) {
                    videoUrl = url;
                } else if (!videoUrl.equals(url)) {
                    videoUrl = url;
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only a non-empty URL updates the flag, so a blank URL keeps the previous value.
                if (!TextUtils.isEmpty(url)) {
                    hasVideo = url.contains("vedio");
                }
                //微信支付跳转微信的H5页面
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        AbstractWebActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no payment app is installed: the page stays as it is
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            protected boolean shouldIntercept(WebView view, String url) throws Exception {
                return !url.startsWith("http");
            }
        };

        // The same chromeClient field is reused across reloads, so file-chooser state lives in the
        // activity rather than in one web view.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        RecyclerViewUtils.setup(webView);

        // Handlers are registered before loadUrl so the bridge is ready when the page's scripts
        // start.
        registerHandlers(webView);

        // The target URL is loaded only after processUrl adds the device info.
        webView.loadUrl(processUrl(data.target));
    }

    protected void onPageLoaded() {

    }

    /**
     * Delegates to WebDeviceInfo.appendDeviceInfo with the current window and returns its result.
     */
    private String processUrl(String url) {
        url = WebDeviceInfo.appendDeviceInfo(getWindow(), url);
        return url;
    }

    protected abstract void handleWebData(WebRequest data);

    /**
     * Lets a caller waiting on this activity tell a cancel apart from the closeWindow handler,
     * which returns RESULT_OK.
     */
    public void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Subclasses may override this to add handlers. Each checker stores the callback and returns
     * false when none is pending, and returns true without storing when one already is.
     */
    protected void registerHandlers(final ObservableWebView webView) {
        WebJsBridge.registerBasicHandlers(webView, this);
        WebJsBridge.registerWindowHandlers(webView, new WebJsBridge.WindowController() {
            @Override
            public void close(boolean all) {
                // close(false) does nothing; only close(true) finishes the activity.
                if (all) {
                    finish();
                }
            }
        }, this);
        WebJsBridge.registerPhoneHandler(webView, this, REQUEST_CODE_BIND_PHONE, new WebJsBridge.LoginChecker() {
            @Override
            public boolean checkLoginState(com.b.b.a.e callback) {
                if (resultCallback == null) {
                    resultCallback = callback;
                    return false;
                }
                return true;
            }
        });//绑定手机
        WebJsBridge.registerLoginHandler(webView, REQUEST_LOGIN, new WebJsBridge.LoginChecker() {
            @Override
            public boolean checkLoginState(com.b.b.a.e callback) {
                if (loginCallback == null) {
                    loginCallback = callback;
                    return false;
                }
                return true;
            }
        }, this);
        WebJsBridge.registerUploadHandler(webView, this, REQUEST_CHOOSE_MEDIA, new WebJsBridge.LoginChecker() {

            @Override
            public boolean checkLoginState(com.b.b.a.e callback) {
                if (mediaCallback == null) {
                    mediaCallback = callback;
                    return false;
                }
                return true;
            }

        });

        webView.registerHandler("toast", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                // Empty or unparsable toast text is ignored, and the page gets no reply.
                ToastParams params = JsonHelper.fromJson(data, ToastParams.class);
                if (params != null) {
                    if (!TextUtils.isEmpty(params.text))
                        ToastUtil.show(params.text);
                }
            }
        });

        webView.registerHandler("viewPost", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                // params may be null; viewPost then does nothing.
                ViewPostParams params = JsonHelper.fromJson(data, ViewPostParams.class);
                viewPost(params);
            }
        });

        webView.registerHandler("browseImages", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                // Unlike the other handlers, the raw data string is passed to the
                // BrowseImagesParams constructor instead of JsonHelper.
                BrowseImagesParams params = new BrowseImagesParams(data);
                browseImages(params);
            }
        });

        webView.registerHandler("closeWindow", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // The new WebActivity is started before this one finishes, so closeCurrent swaps pages
        // without leaving a gap.
        webView.registerHandler("openWindow", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                final OpenWindowParams params = JsonHelper.fromJson(data, OpenWindowParams.class);
                if (params != null) {
                    WebRequest request = WebRequest.create(params.title, params.url);
                    WebActivity.open(AbstractWebActivity.this, request);
                    if (params.closeCurrent) {
                        finish();
                    }
                }
            }
        });


        webView.registerHandler("login", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                // Unlike the login checker, this handler overwrites any pending login callback
                // unconditionally. The code 1000 is passed to LoginGuard as given.
                loginCallback = callback;
                LoginGuard.checkLoginWithCode(AbstractWebActivity.this, "", 1000, REQUEST_LOGIN);
            }
        });

        webView.registerHandler("viewProfile", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                ViewProfileParams params = JsonHelper.fromJson(data, ViewProfileParams.class);
                // Only positive member ids open a profile, and closeCurrent applies only when one
                // is opened.
                if (params.mid > 0) {
                    MemberProfileActivity.open(AbstractWebActivity.this, params.mid);
                    if (params.closeCurrent) {
                        finish();
                    }
                }
            }
        });

        webView.registerHandler("viewTopic", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                ViewTopicParams params = JsonHelper.fromJson(data, ViewTopicParams.class);
                // Only positive topic ids open a topic; "splash", false and 0 are passed through
                // to TopicDetailActivity unchanged.
                if (params.tid > 0) {
                    TopicDetailActivity.startForResult(AbstractWebActivity.this, params.tid, false, "splash", 0);
                    if (params.closeCurrent) {
                        finish();
                    }
                }
            }
        });

        webView.registerHandler("uploadFile", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                // A second request while one is pending is dropped without any reply.
                if (mediaCallback != null) {
                    return;
                }
                mediaCallback = callback;
                UploadFileParams params = JsonHelper.fromJson(data, UploadFileParams.class);
                boolean multiple = params.multiple;
                int maxNum = params.count;

                // fileType "img" is matched case-insensitively. Any other value, including a
                // missing one, goes to the media pickers, and count is used only when multiple is
                // set.
                boolean isImg = "img".equalsIgnoreCase(params.fileType);

                if (isImg) {//图片
                    if (multiple) {
                        MediaPicker.pickImages(AbstractWebActivity.this, maxNum, REQUEST_CHOOSE_MEDIA);
                    } else {
                        MediaPicker.pickImage(AbstractWebActivity.this, REQUEST_CHOOSE_MEDIA);
                    }
                } else {//视频
                    if (multiple) {
                        MediaPicker.pickMedia(AbstractWebActivity.this, maxNum, REQUEST_CHOOSE_MEDIA);
                    } else {
                        MediaPicker.pickSingleMedia(AbstractWebActivity.this, REQUEST_CHOOSE_MEDIA);
                    }
                }
            }
        });

        webView.registerHandler("copyText", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                try {
                    CopyTextParams params = JsonHelper.fromJson(data, CopyTextParams.class);
                    // Uses the application context for the clipboard service and labels the clip
                    // "link". Any failure, including bad JSON, is only printed.
                    ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("link", params.copyText);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("saveImage", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, final com.b.b.a.e callback) {
                try {
                    SaveImageParams params = JsonHelper.fromJson(data, SaveImageParams.class);
                    // Replies through the bridge callback once the download either succeeds or
                    // fails. A parse error before saveImage is only printed, so that request gets
                    // no reply.
                    saveImage(params.imgUrl, new SaveCallback() {
                        @Override
                        public void onSuccess() {
                            JSONObject resp = new JSONObject();
                            try {
                                resp.put("", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.a(resp.toString());
                        }

                        @Override
                        public void onFailure(String msg) {
                            JSONObject resp = new JSONObject();
                            try {
                                resp.put("", "-1");
                                resp.put("msg", msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.a(resp.toString());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("openNewYearWindow", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                final OpenUrlParams params = JsonHelper.fromJson(data, OpenUrlParams.class);
                if (params != null && !TextUtils.isEmpty(params.url)) {
                    return;
                }
            }
        });

        webView.registerHandler("openFeedbackChat", new com.b.b.a.a_2() {
            @Override
            public void handler(String data, com.b.b.a.e callback) {
                OpenFeedbackChatParams params = JsonHelper.fromJson(data, OpenFeedbackChatParams.class);
                if (params != null) {
                    ChatUser feedback = new ChatUser();
                    feedback.id = params.officialXid;
                    feedback.avatar = params.officialAvatar;
                    feedback.gender = params.officialGender;
                    feedback.name = params.officialName;
                    // Builds the chat partner from the official* fields and passes the feedback
                    // id, room id and prefilled content through to ChatOpener.
                    ChatOpener.openChatRoom(AbstractWebActivity.this, feedback, params.feedbackXid, params.xroomId, params.feedbackContent);
                }
            }
        });
    }

    /**
     * In saveImage, onSuccess is posted to the main thread after the file is copied. onFailure is
     * called directly from the download's callback thread.
     */
    public interface SaveCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * The return value is always an empty string. The JSON is converted back into a PostDataBean,
     * and "pid" overrides its post id.
     */
    private String browseImages(BrowseImagesParams params) {
        if (params.jsonParams == null)
            return "";
        // feed流索引
        int selectedIndex = params.jsonParams.optInt("index");
        long feedPosition = params.jsonParams.optLong("");
        // 帖子关闭
        boolean closeCurrent = params.jsonParams.optBoolean("closeCurrent");

        try {
            PostDataBean mTopPost = JsonHelper.fromJson(JsonHelper.toJson(params.jsonParams), PostDataBean.class);
            mTopPost.postId = params.jsonParams.optLong("pid");
            List<ImageViewInfo> imageList = new ArrayList<>();
            // Each image gets its video entry keyed by the image id as text, so id 42 looks up
            // "42". Every preview item gets an empty Rect, the "other" source and owner type 1.
            for (int i = 0; i < mTopPost.images.size(); i++) {
                ServerImageBean imageBean = mTopPost.images.get(i);
                if (mTopPost.videoJsons != null) {
                    imageBean.videoBean = mTopPost.videoJsons.get(imageBean.id + "");
                }
                ImageViewInfo imageViewInfo = new ImageViewInfo(imageBean, new Rect(), "other");
                imageViewInfo.setPostId(mTopPost.getId());
                imageViewInfo.setOwnerType(1);

                imageList.add(imageViewInfo);
            }

            GPreviewBuilder.from(this)
                    .setData(imageList)
                    .setCurrentIndex(selectedIndex)
                    .setSingleFling(true)
                    .setDrag(true)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .setFullscreen(true)
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // closeCurrent finishes the activity even when building the preview threw an exception.
        if (closeCurrent)
            finish();
        return "";
    }

    /**
     * A null parameter opens nothing; otherwise the post detail is opened by pid and closeCurrent
     * is honoured.
     */
    private String viewPost(ViewPostParams data) {
        if (data == null) {
            return "";
        }
        ActivitySlideDetail.startDetail(this, null, data.pid, "");
        if (data.closeCurrent) {
            finish();
        }
        return "";
    }

    /**
     * Fetches the encoded image through Fresco with callbacks on the background executor. It
     * copies the file into the public DCIM folder under a random UUID name ending in ".jpg".
     */
    private void saveImage(String imgUrl, final SaveCallback callback) {
        Uri uri = Uri.parse(imgUrl);
        ImageRequest request = ImageRequest.fromUri(uri);
        Fresco.getImagePipeline().fetchEncodedImage(request, true)
                .subscribe(new BigImageLoadListener(uri) {
            @Override
            protected void onSuccess(File source) {
                try {
                    final File dest = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            UUID.randomUUID().toString() + ".jpg");
                    FileUtils.copyFile(source, dest);

                    // The media-scan broadcast and the success callback are posted to the main
                    // thread, so the gallery picks up the new file and callers run on the UI
                    // thread.
                    AndroidSchedulers.mainThread()
                            .createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(dest)));
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();

                    // Copy failures and download failures both report a message beginning "down
                    // failed".
                    if (callback != null) {
                        callback.onFailure("down failed");
                    }
                }

            }

            @Override
            protected void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure("down failed:" + t.getMessage());
                }
            }

            @Override
            protected void onProgress(int progress) {
            }
        }, AppStore.getExecutorSupplier().forBackgroundTasks());
    }

    /**
     * Needs a pending mediaCallback, because every reply goes through it. An empty or null list is
     * answered with errmsg "no meida" and the field is cleared.
     */
    private void uploadMedia(final List<LocalMedia> list) {
        if (mediaCallback == null)
            return;
        if (list == null || list.isEmpty()) {
            JSONObject resp = new JSONObject();
            try {
                resp.put("", -1);
                resp.put("errmsg", "no meida");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mediaCallback.a(resp.toString());
            mediaCallback = null;
            return;
        }
        ProgressHub.show(AbstractWebActivity.this, StringRes.getString(R.string.abstractwebactivity_1003));
        new DelegatingUploader().upload(list, "", new UploadProgressListener<LocalMedia>() {
            @Override
            public void onProgress(LocalMedia item, long progress, long total) {
                super.onProgress(item, progress, total);
                // The progress text is the base string, a label chosen by item.type, and the
                // item's 1-based position. For example, the second of three items ends in "2/3".
                int index = list.indexOf(item);
                int type = item.type;
                StringBuilder msg = new StringBuilder(StringRes.getString(R.string.abstractwebactivity_1003));
                if (1 == type) {
                    msg.append(StringRes.getString(R.string.abstractwebactivity_1004));
                } else {
                    msg.append(StringRes.getString(R.string.abstractwebactivity_1005));
                }
                msg.append((index + 1) + "/" + list.size());
                ProgressHub.updateMessage(AbstractWebActivity.this, msg.toString());
            }
        }, new UploadResultCallback() {
            @Override
            public void onSuccess(List<Long> videoTokenList, List<Long> imgoTokenList, ArrayList<LocalMedia> mediaList) {
                JSONObject resp = new JSONObject();
                JSONArray ids = new JSONArray();
                try {
                    // Video ids are added before image ids, and each entry is tagged "video" or
                    // "img" so the page can tell them apart.
                    if (videoTokenList != null && !videoTokenList.isEmpty()) {
                        for (long id : videoTokenList) {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "video");
                            obj.put("", id);
                            ids.put(obj);
                        }
                    }
                    if (imgoTokenList != null && !imgoTokenList.isEmpty()) {
                        for (long id : imgoTokenList) {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "img");
                            obj.put("", id);
                            ids.put(obj);
                        }
                    }

                    resp.put("", 1);
                    resp.put("list", ids);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback is cleared after the reply so a new "uploadFile" request is
                // accepted; the progress hub is dismissed in both outcomes.
                if (mediaCallback != null) {
                    mediaCallback.a(resp.toString());
                    mediaCallback = null;
                }
                ProgressHub.dismiss(AbstractWebActivity.this);
            }

            @Override
            public void onFailure(Throwable e) {
                JSONObject resp = new JSONObject();
                try {
                    resp.put("", -1);
                    resp.put("errmsg", e.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The failure reply carries the exception message as errmsg, followed by a toast
                // for the user.
                if (AbstractWebActivity.this.mediaCallback != null) {
                    AbstractWebActivity.this.mediaCallback.a(resp.toString());
                    AbstractWebActivity.this.mediaCallback = null;
                }
                ToastUtil.show(StringRes.getString(R.string.abstractwebactivity_1006));
                ProgressHub.dismiss(AbstractWebActivity.this);
            }
        });
    }

}
