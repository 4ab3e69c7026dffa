/*
 * Registers named handlers on an ObservableWebView so page scripts can call into the app: each
 * handler turns the string argument into a parameter object and then shows a toast, copies text,
 * saves an image, opens an app screen or chat, previews images, starts an image picker or starts
 * login. Registration is split into groups, so a host registers only the groups it needs, and
 * registerBasicHandlers also installs the default handler. Navigation handlers report back through
 * WindowController.close, and the login-gated handlers hand the script callback to LoginChecker.
 * saveImage reports its result to the script as a JSON string built by sendCallback.
 */
package cn.galbelor.zuiyouLite.ui.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.melsania.web.ObservableWebView;
import cn.melsania.web.WebRequest;
import cn.melsania.web.bridge.BrowseImagesParams;
import cn.melsania.web.bridge.CopyTextParams;
import cn.melsania.web.bridge.JsApiHandlers;
import cn.melsania.web.bridge.OpenChatDialogParams;
import cn.melsania.web.bridge.OpenMarketParams;
import cn.melsania.web.bridge.OpenWindowParams;
import cn.melsania.web.bridge.SaveImageParams;
import cn.melsania.web.bridge.ToastParams;
import cn.melsania.web.bridge.UploadFileParams;
import cn.melsania.web.bridge.ViewPostParams;
import cn.melsania.web.bridge.ViewProfileParams;
import cn.melsania.web.bridge.ViewReviewParams;
import cn.melsania.web.bridge.ViewTopicParams;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.message.manager.ChatOpener;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.publish.selectimg.SelectImageLauncher;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageLoadListener;

import com.b.b.a.a_2;
import com.b.b.a.e;
import com.b.b.a.f;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.solvevio.json.JsonHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class WebJsBridge {

    /**
     * Receives the script callback from the handler. uploadFile and login go on only when it
     * returns false, and bindPhoneNumber ignores the result.
     */
    public interface LoginChecker {
        boolean checkLoginState(e callback);
    }

    /**
     * 总是注册的几个基本功能
     */
    public static void registerBasicHandlers(ObservableWebView webView, final Activity activity) {
        // Installed through setDefaultHandler before any named handler is registered.
        webView.setDefaultHandler(new f());

        //全部web默认调用
        webView.registerHandler("checkJsApi", JsApiHandlers.checkJsApi);
        // A payload that fails to parse or has empty text shows nothing, and this handler never
        // answers the callback.
        webView.registerHandler("toast", new a_2() {
            @Override
            public void handler(String s, e callback) {
                ToastParams toastParams = JsonHelper.fromJson(s, ToastParams.class);
                if (toastParams != null && !TextUtils.isEmpty(toastParams.text)) {
                    ToastUtil.show(toastParams.text);
                }
            }
        });
        webView.registerHandler("copyText", new a_2() {
            @Override
            public void handler(String s, e callback) {
                // Every failure, including a null parse result that throws on
                // copyTextParams.copyText, is caught and logged. No callback is sent either way.
                try {
                    CopyTextParams copyTextParams = JsonHelper.fromJson(s, CopyTextParams.class);
                    ClipboardManager manager = (ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("link", copyTextParams.copyText);
                    if (manager != null) {
                        manager.setPrimaryClip(clip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        webView.registerHandler("saveImage", new a_2() {
            @Override
            public void handler(String s, e callback) {
                SaveImageParams saveImageParams = JsonHelper.fromJson(s, SaveImageParams.class);
                // A missing or empty imgUrl skips the fetch and reports failure at once with
                // "download failed:Url empty".
                if (saveImageParams != null && !TextUtils.isEmpty(saveImageParams.imgUrl)) {
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    Uri uri = Uri.parse(saveImageParams.imgUrl);
                    ImageRequest imageRequest = ImageRequest.fromUri(uri);
                    // Fetches the encoded bytes through the Fresco pipeline, delivering listener
                    // events on the background-task executor.
                    imagePipeline.fetchEncodedImage(imageRequest, true).subscribe(new BigImageLoadListener(uri) {
                        @Override
                        protected void onLoaded(File file) {
                            // With no activity the listener returns without answering the
                            // callback.
                            if (activity == null) return;
                            try {
                                // A random UUID names the file in the public DCIM directory, so
                                // repeated saves of the same URL never overwrite each other.
                                final File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), UUID.randomUUID().toString() + ".jpg");
                                FileUtils.copyFile(file, targetFile);
                                // The broadcast and the success callback are posted to the Android
                                // main thread, and only after the copy has finished.
                                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                    @Override
                                    public void call() {
                                        // The media scanner broadcast makes the new file show up
                                        // in gallery apps.
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                                        sendCallback(callback, "", true);
                                    }
                                });

                            } catch (IOException e) {
                                // A copy error reports failure with its message, for example
                                // "download failed:" followed by the exception text.
                                sendCallback(callback, "download failed:" + e.getMessage(), false);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        protected void onProgress(int i) {

                        }

                        @Override
                        protected void onFailed(Throwable throwable) {
                            // Fetch errors report failure with the throwable's message in the same
                            // format.
                            sendCallback(callback, "download failed:" + throwable.getMessage(), false);
                        }
                    }, AppStore.getImagePipeline().forBackgroundTasks());
                } else {
                    sendCallback(callback, "download failed:Url empty", false);
                }
            }
        });

    }

    /**
     * Does nothing for a null callback. Success writes status "1"; failure writes "-1" plus a msg
     * entry holding the error text. The JSON string is then passed to callback.a.
     */
    private static void sendCallback(e callback, String error, boolean success) {
        if (callback == null) return;
        JSONObject json = new JSONObject();
        try {
            if (success) {
                json.put("", "1");
            } else {
                json.put("", "-1");
                json.put("msg", error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.a(json.toString());
    }

    /**
     * 有关view操作的回调
     */
    public interface WindowController {
        /**
         * Called with the page's closeCurrent flag after each navigation; closeWindow always
         * passes true.
         */
        void close(boolean closeCurrent);
    }

    /**
     * 作为独立窗口操作的回调
     */
    public static void registerWindowHandlers(ObservableWebView webView, final WindowController controller, final Activity activity) {
        // Ignores its argument and asks the controller to close.
        webView.registerHandler("closeWindow", new a_2() {
            @Override
            public void handler(String s, e callback) {
                controller.close(true);
            }
        });
        webView.registerHandler("openWindow", new a_2() {
            @Override
            public void handler(String s, e callback) {
                // Each navigation handler does nothing without an activity, and none of them
                // answers the callback.
                if (activity == null) return;
                OpenWindowParams param = JsonHelper.fromJson(s, OpenWindowParams.class);
                if (param == null) return;
                WebRequest webRequest = WebRequest.create(param.title, param.url);
                WebActivity.open(activity, webRequest);

                // Runs after WebActivity.open, so the new page starts before the current one may
                // close.
                controller.close(param.closeCurrent);
            }
        });
        webView.registerHandler("viewProfile", new a_2() {
            @Override
            public void handler(String s, e callback) {
                if (activity == null) return;
                ViewProfileParams params = JsonHelper.fromJson(s, ViewProfileParams.class);
                // Only a positive mid opens a profile. For zero, a negative or a missing value
                // neither the screen opens nor close is called.
                if (params != null && params.mid > 0) {
                    MemberProfileActivity.open(activity, params.mid);
                    controller.close(params.closeCurrent);
                }
            }
        });
        webView.registerHandler("viewTopic", new a_2() {
            @Override
            public void handler(String s, e callback) {
                if (activity == null) return;
                ViewTopicParams params = JsonHelper.fromJson(s, ViewTopicParams.class);
                if (params != null && params.tid > 0) {
                    // tid must be positive, as with mid above.
                    TopicDetailActivity.startByTopicId(activity, params.tid);
                    controller.close(params.closeCurrent);
                }
            }
        });
        webView.registerHandler("viewReview", new a_2() {
            @Override
            public void handler(String s, e callback) {
                if (activity == null) return;
                ViewReviewParams params = JsonHelper.fromJson(s, ViewReviewParams.class);
                if (params != null && params.pid > 0) {
                    // pid must be positive here; viewPost opens the same detail screen without
                    // that check.
                    ActivitySlideDetail.startDetail(activity, null, params.pid, "");
                    controller.close(params.closeCurrent);
                }
            }
        });
        webView.registerHandler("openMarket", new a_2() {
            @Override
            public void handler(String s, e callback) {
                if (activity == null) return;
                OpenMarketParams params = JsonHelper.fromJson(s, OpenMarketParams.class);
                if (params != null && !TextUtils.isEmpty(params.packageName)) {
                    Uri uri = Uri.parse("market://details?id=" + params.packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(Intent.createChooser(intent, "share"));
                    controller.close(params.closeCurrent);
                }

            }
        });
        webView.registerHandler("openChatDialog", new a_2() {
            @Override
            public void handler(String s, e callback) {
                if (activity == null) return;
                OpenChatDialogParams params = JsonHelper.fromJson(s, OpenChatDialogParams.class);
                if (params == null) return;
                // Only id, avatar, gender and nickname come from the payload; every other
                // MemberInfoBean field keeps its default.
                MemberInfoBean memberInfoBean = new MemberInfoBean();
                memberInfoBean.id = params.id;
                memberInfoBean.avatarId = params.avatar;
                memberInfoBean.gender = params.gender;
                memberInfoBean.nickName = params.name;
                ChatOpener.openChatWithMember(activity, memberInfoBean,true);
                controller.close(params.closeCurrent);
            }
        });

        webView.registerHandler("viewPost", new a_2() {
            @Override
            public void handler(String s, e callback) {
                if (activity == null) return;
                ViewPostParams params = JsonHelper.fromJson(s, ViewPostParams.class);
                if (params == null) return;

                // Unlike viewReview, any pid, including 0 from a missing field, is passed straight
                // to the detail screen.
                ActivitySlideDetail.startDetail(activity, null, params.pid, "");
                controller.close(params.closeCurrent);
            }
        });

        webView.registerHandler("browseImages", new a_2() {
            @Override
            public void handler(String s, e callback) {
                if (activity == null) return;
                // The raw string goes to BrowseImagesParams; a null jsonParams returns before
                // close is called.
                BrowseImagesParams params = new BrowseImagesParams(s);
                if (params.jsonParams == null) return;

                try {
                    // Round-trips jsonParams through JSON into a PostDataBean, then overwrites
                    // postId with "pid", which is 0 when absent.
                    PostDataBean postDataBean = JsonHelper.fromJson(JsonHelper.toJson(params.jsonParams), PostDataBean.class);
                    postDataBean.postId = params.jsonParams.optLong("pid");
                    List<ImageViewInfo> infos = new ArrayList<>();
                    // A missing images list throws here; the catch logs it and skips the preview.
                    for (int i = 0; i < postDataBean.images.size(); i++) {
                        ServerImageBean image = postDataBean.images.get(i);
                        if (postDataBean.videoJsons != null) {
                            // Video data is looked up by the image id as a string, so image id 123
                            // uses key "123".
                            image.videoBean = postDataBean.videoJsons.get(image.id + "");
                        }
                        ImageViewInfo imageViewInfo = new ImageViewInfo(image, new Rect(), "other");
                        imageViewInfo.setPostId(postDataBean.getId());
                        imageViewInfo.setOwnerType(1);

                        infos.add(imageViewInfo);
                    }

                    // Opens the preview at "index", which is 0 when absent, with a numeric
                    // indicator, single fling and dragging off.
                    GPreviewBuilder.from(activity)
                            .setData(infos)
                            .setCurrentIndex(params.jsonParams.optInt("index"))
                            .setSingleFling(true)
                            .setDrag(false)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the try above failed, and closeCurrent defaults to false.
                controller.close(params.jsonParams.optBoolean("closeCurrent"));
            }
        });

    }

    public static void registerPhoneHandler(ObservableWebView webView, final Activity activity, final int requestCode, final LoginChecker loginChecker) {
        webView.registerHandler("bindPhoneNumber", new a_2() {
            @Override
            public void handler(String s, e callback) {
                if (activity == null) return;
                // Only hands the script callback to the checker; this handler starts nothing
                // itself.
                loginChecker.checkLoginState(callback);
            }
        });
    }

    /**
     * 注册上传的代理
     */
    public static void registerUploadHandler(ObservableWebView webView, final Activity activity, final int requestCode, final LoginChecker loginChecker) {
        webView.registerHandler("uploadFile", new a_2() {
            @Override
            public void handler(String s, e callback) {
                if (activity == null) return;
                // Returns unless the checker reports false, so the picker opens only on a false
                // result.
                boolean login = loginChecker.checkLoginState(callback);
                if (login) return;

                UploadFileParams params = JsonHelper.fromJson(s, UploadFileParams.class);
                if (params == null) return;
                // A fileType of "img", in any letter case, opens the image picker; any other type
                // uses startSelectAll. Both allow params.count items when multiple is set and 1
                // otherwise.
                if ("img".equalsIgnoreCase(params.fileType)) {
                    if (params.multiple) {
                        //多选图片
                        SelectImageLauncher.startSelect(activity, null, params.count, requestCode);
                    } else {
                        //选择1张图
                        SelectImageLauncher.startSelect(activity, null, 1, requestCode);
                    }
                } else {

                    if (params.multiple) {
                        SelectImageLauncher.startSelectAll(activity, requestCode, params.count);
                    } else {
                        SelectImageLauncher.startSelectAll(activity, requestCode, 1);
                    }

                }
            }
        });
    }

    public static void registerLoginHandler(ObservableWebView webView, int requestCode, final LoginChecker loginChecker, final Activity activity) {
        webView.registerHandler("login", new a_2() {
            @Override
            public void handler(String s, e callback) {
                if (activity == null) return;
                // LoginGuard needs a FragmentActivity, so any other activity ignores the request
                // without answering the callback.
                if (!(activity instanceof FragmentActivity)) return;

                //回调login状态
                boolean login = loginChecker.checkLoginState(callback);
                // A true result from the checker ends the handler; only a false result goes on to
                // LoginGuard.
                if (login) return;

                // Passes the constant 1000 together with the requestCode supplied at registration.
                LoginGuard.checkLoginWithCode((FragmentActivity) activity, "", 1000, requestCode);
            }
        });
    }

}
