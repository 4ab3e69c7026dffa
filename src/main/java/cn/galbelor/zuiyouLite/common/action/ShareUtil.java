/*
 * Shares a post to one of six messaging or social apps through a provider from the auth library. A
 * numeric type is mapped to a provider key, a progress dialog is shown, and a JSON request
 * describing the post is sent to the share service. The returned ShareInfo becomes a ShareContent;
 * for pic or video shares, the media file is obtained, copied into the download directory and
 * exposed as a URI. The request and conversion subscribe on the io scheduler, while the provider
 * call and dialog dismissal run on the main thread. The static currentShareType and shareListener
 * are shared by every call.
 */
package cn.galbelor.zuiyouLite.common.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.FileHelper;
import cn.galbelor.base.util.FileUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.share.ShareService;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.image.FrescoHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.download.MediaDownloadManager;
import cn.galbelor.zuiyouLite.download.PostDownloader;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageLoader;
import cn.galbelor.zuiyouLite.widget.bigImage.ImageLoadCallback;
import cn.galbelor.zuiyouLite.widget.dialog.PercentProgressHub;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.facebook.imagepipeline.request.ImageRequest;
import com.solvevio.auth.AppChecker;
import com.solvevio.auth.BaseProvider;
import com.solvevio.auth.Callback;
import com.solvevio.auth.SocialException;
import com.solvevio.auth.media.ImageContent;
import com.solvevio.auth.media.LinkContent;
import com.solvevio.auth.media.MediaContent;
import com.solvevio.auth.media.VideoContent;
import com.solvevio.components.log.XlogWrapper;
import com.solvevio.network.ServiceFactory;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ShareUtil {

    /**
     * Last share type among 1 (whatsapp) and 2 (line) requested through sharePost or
     * sharePostById. Other types leave it unchanged, and it starts at 1.
     */
    public static int currentShareType = 1;

    /**
     * Returns before showing any dialog when the type has no provider key. A single-image post
     * shared with type 4 or 1 gets a percent dialog whose cancel action stops downloads, e.g. one
     * image and type 4 (ins_media). Every other case gets the plain progress dialog, and doShare
     * later dismisses whichever one is showing.
     */
    public static void sharePost(int type, Activity activity, PostDataBean postBean, String from) {
        String typeName = getShareTypeName(type);
        if (typeName == null) return;
        if (postBean.images != null && postBean.images.size() == 1 && (type == 4 || type == 1)) {
            PercentProgressHub.show(activity, () -> dismissAndStopDownload(activity));
        } else {
            ProgressHub.show(activity);
        }
        // Request body for the share service. The tid key is added only when the post has a topic.
        // A JSONException is only printed, so the request still goes out with the keys put so far.
        JSONObject param = new JSONObject();
        try {
            param.put("type", "post");
            param.put("stype", typeName);
            param.put("from", from);
            param.put("pid", postBean.postId);
            if (postBean.topic != null) {
                param.put("tid", postBean.topic.topicID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only whatsapp and line are recorded in currentShareType.
        if (type == 1 || type == 2) {
            currentShareType = type;
        }

        // Passing the post bean lets doShare take the download path for downloadable posts.
        doShare(activity, typeName, param, postBean);
    }

    /**
     * Cancel action of the percent dialog. Besides dismissing it, this detaches the download
     * listeners and pauses every FileDownloader task, so a cancelled share stops downloading.
     */
    private static void dismissAndStopDownload(Activity activity) {
        PercentProgressHub.dismiss(activity);
        MediaDownloadManager.removeAllListeners();
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Shares a post known only by its id. With no post bean, doShare always goes through
     * prepareShareContent. The percent dialog is used only when memberid is 1 and type is 4, and
     * the request carries no from or tid keys.
     */
    public static void sharePostById(int type, Activity activity, long pid, int memberid) {
        String typeName = getShareTypeName(type);
        if (typeName == null) return;

        if (memberid == 1 && type == 4) {
            PercentProgressHub.show(activity, () -> stopDownloadAndDismiss(activity));
        } else {
            ProgressHub.show(activity);
        }
        JSONObject param = new JSONObject();
        try {
            param.put("type", "post");
            param.put("stype", typeName);
            param.put("pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (type == 1 || type == 2) {
            currentShareType = type;
        }

        shareWithApp(activity, typeName, param);
    }

    /**
     * Same steps as dismissAndStopDownload, used as the cancel action of sharePostById's percent
     * dialog.
     */
    private static void stopDownloadAndDismiss(Activity activity) {
        PercentProgressHub.dismiss(activity);
        MediaDownloadManager.removeAllListeners();
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Dismisses both dialog kinds because the caller may have shown either one.
     */
    private static void dismissLoading(Activity activity) {
        PercentProgressHub.dismiss(activity);
        ProgressHub.dismiss(activity);
    }

    /**
     * Progress is dropped when only the plain ProgressHub is up, since it has no percentage to
     * show.
     */
    private static void showLoadingProgress(Activity activity, int progress) {
        if (PercentProgressHub.isShowing(activity)) {
            PercentProgressHub.updatePercent(activity, progress);
        }
    }

    /**
     * A null post bean makes doShare skip the download path.
     */
    private static void shareWithApp(Activity activity, String typeName, JSONObject param) {
        doShare(activity, typeName, param, null);
    }

    /**
     * Shared error sink: it is given to providers as their callback and is also called directly
     * for local failures. It logs the provider key and the error, then toasts the error message.
     */
    private static Callback shareListener = new Callback() {
        private Context context = BaseApplication.getAppContext();

        @Override
        public void onError(String type, SocialException error) {
            XlogWrapper.info("ShareUtil", type + " failed");
            XlogWrapper.error("ShareUtil", error);
            ToastUtil.show(error.getMessage());
        }
    };

    /**
     * 请求分享数据
     */
    private static void doShare(final Activity activity, final String type, JSONObject param, final PostDataBean postDataBean) {
        // The provider must exist and report itself available before any request is made.
        // Otherwise the else branch reports a not-installed error without contacting the server.
        final BaseProvider provider = AppChecker.getInstance().getProvider(type);
        if (provider != null && provider.isAvailable(activity)) {

            Observable.just(param)
                    .flatMap(jsonObject -> {
                        return requestShareContent(jsonObject);
                    })
                    .map(shareInfo -> {
                        // The server's shareType is kept only for ins_media and whatsapp; for
                        // other keys it is blanked, which sends both prepare methods down the
                        // link-only branch. E.g. key line with shareType pic ends up with an empty
                        // type, so no media is downloaded and only a link is shared.
                        if (shareInfo != null && !type.equalsIgnoreCase("ins_media") && !type.equalsIgnoreCase("whatsapp")) {
                            shareInfo.shareType = "";
                        }
                        return shareInfo;
                    })
                    // 转化为平台需要的ShareContent
                    // 1. 图片，视频类需要下载
                    .flatMap(shareInfo -> {

                        // Posts that can be downloaded go through PostDownloader; all others use
                        // the image cache or BigImageLoader.
                        if (postDataBean != null && postDataBean.canDownload()) {
                            return prepareDownloadedShareContent(activity, shareInfo, postDataBean);
                        }
                        return prepareShareContent(activity, shareInfo);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShareContent>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dismissLoading(activity);
                            SocialException exception = new SocialException(e.getMessage());
                            exception.setStackTrace(e.getStackTrace());
                            shareListener.onError(type, exception);
                        }

                        @Override
                        public void onNext(ShareContent shareContent) {
                            // A null content is treated as nothing to share: the dialog is
                            // dismissed and no provider is called.
                            if (shareContent == null) {
                                dismissLoading(activity);
                                return;
                            }
                            // Looks the provider up again, on the main thread, by the same key.
                            BaseProvider provider = AppChecker.getInstance().getProvider(type);
                            ArrayList<MediaContent> contents = new ArrayList<>();
                            // Image and video entries carry the text, the APK link as link and the
                            // share URL as hashtag, and they are added before the link entry.
                            // Every ShareContent built in this class sets shareUri, which the
                            // toString call here relies on.
                            if (shareContent.imageUri != null) {
                                ImageContent imageContent = new ImageContent(shareContent.imageUri);
                                imageContent.setDescription(shareContent.content);
                                imageContent.setLink(shareContent.apkUri);
                                imageContent.setTitle(shareContent.title);
                                imageContent.setHashtag(shareContent.shareUri.toString());
                                contents.add(imageContent);
                            }
                            if (shareContent.videoUri != null) {
                                VideoContent videoContent = new VideoContent(shareContent.videoUri);
                                videoContent.setDescription(shareContent.content);
                                videoContent.setLink(shareContent.apkUri);
                                videoContent.setTitle(shareContent.title);
                                videoContent.setHashtag(shareContent.shareUri.toString());
                                contents.add(videoContent);
                            }

                            // The link entry is added whenever shareUri is set. A media share
                            // therefore hands the provider two items, e.g. an image then a link,
                            // while a link-only share hands it one.
                            if (shareContent.shareUri != null) {
                                LinkContent linkContent = new LinkContent.Builder()
                                        .setContentUrl(shareContent.shareUri.toString())
                                        .setDescription(shareContent.title)
                                        .build();

                                contents.add(linkContent);
                            }

                            // Without a provider nothing is shared, but the dialog is still
                            // dismissed.
                            if (provider != null) {
                                provider.share(type, activity, contents, shareListener);
                            }

                            // Dismissed as soon as the share is handed to the provider, not when
                            // the provider reports back.
                            dismissLoading(activity);
                        }
                    });
        } else {
            // Reached when the provider is missing or unavailable. appName is null for keys
            // getAppName does not know, and an empty key selects the generic no-app message
            // instead.
            String appName = getAppName(activity, type);
            String error;
            if (TextUtils.isEmpty(type)) {
                error = activity.getString(R.string.no_app_found_to_handle);
            } else {
                error = activity.getString(R.string.app_not_installed, appName);
            }

            // Both dialogs are dismissed because the caller may have shown either one.
            ProgressHub.dismiss(activity);
            PercentProgressHub.dismiss(activity);

            shareListener.onError(type, new SocialException(error));
        }
    }

    /**
     * Creates the service proxy on each call and returns its ShareInfo observable, which the
     * flatMap in doShare subscribes to on the io scheduler.
     */
    private static Observable<ShareInfo> requestShareContent(JSONObject jsonObject) {
        return ServiceFactory.create(ShareService.class).shareContent(jsonObject);
    }

    /**
     * Display name for the not-installed message. Both Instagram keys share one label, and unknown
     * keys give null.
     */
    private static String getAppName(Activity activity, String type) {
        switch (type) {
            case "whatsapp":
                return activity.getString(R.string.social_whatsapp);
            case "line":
                return activity.getString(R.string.social_line);
            case "ins_link":
                return activity.getString(R.string.social_instagram);
            case "ins_media":
                return activity.getString(R.string.social_instagram);
            case "messenger":
                return activity.getString(R.string.social_messenger);
            case "facebook":
                return activity.getString(R.string.social_facebook);
        }
        return null;
    }

    /**
     * @param shareInfo 分享所需要的信息
     */
    private static Observable<ShareContent> prepareShareContent(final Activity activity, final ShareInfo shareInfo) {
        if ("pic".equalsIgnoreCase(shareInfo.shareType) || "video".equalsIgnoreCase(shareInfo.shareType)) {
            final boolean isPic = "pic".equalsIgnoreCase(shareInfo.shareType);
            final String imageUrl = isPic ? shareInfo.imgUrl : shareInfo.videoUrl;
            File imageFile = FrescoHelper.getCachedFile(ImageRequest.fromUri(imageUrl));
            if (imageFile != null && imageFile.exists()) {
                ShareContent shareContent = isPic ? buildImageShareContent(imageFile, shareInfo) : buildVideoShareContent(imageFile, shareInfo);
                return Observable.just(shareContent);
            } else {
                return Observable.create(new Observable.OnSubscribe<ShareContent>() {
                    @Override
                    public void call(Subscriber<? super ShareContent> subscriber) {

                        BigImageLoader.getInstance(AppController.getAppContext()).loadImage(imageUrl.hashCode(), Uri.parse(imageUrl), new ImageLoadCallback.Simple() {
                            @Override
                            public void onProgress(int progress) {
                                super.onProgress(progress);
                                if (activity.isFinishing()) return;
                                ShareUtil.showLoadingProgress(activity, progress);
                            }

                            @Override
                            public void onSuccess(File imageFile) {
                                super.onSuccess(imageFile);
                                if (activity.isFinishing()) return;
                                subscriber.onNext(isPic ? buildImageShareContent(imageFile, shareInfo) : buildVideoShareContent(imageFile, shareInfo));
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                if (activity.isFinishing()) return;
                                subscriber.onError(e);
                            }
                        });
                    }
                });
            }
        } else {
            // Link-only content: with neither imageUri nor videoUri set, doShare adds only a
            // LinkContent.
            ShareContent shareContent = new ShareContent();
            shareContent.title = shareInfo.title;
            shareContent.shareUri = Uri.parse(shareInfo.shareUrl);
            shareContent.apkUri = Uri.parse(shareInfo.apkUrl);
            shareContent.content = shareInfo.content;
            return Observable.just(shareContent);
        }
    }

    /**
     * Works like prepareShareContent, but the media comes from PostDownloader. On finish, the path
     * is the download directory plus the file name of the post's video bean when localPostType is
     * 11, and of its image bean otherwise. A missing bean leaves the path empty, which fails the
     * isFile check and ends in a FileNotFoundException. isPic still follows the server's
     * shareType, not localPostType.
     */
    private static Observable<ShareContent> prepareDownloadedShareContent(final Activity activity, final ShareInfo shareInfo, final PostDataBean postDataBean) {
        if ("pic".equalsIgnoreCase(shareInfo.shareType) || "video".equalsIgnoreCase(shareInfo.shareType)) {

            final boolean isPic = "pic".equalsIgnoreCase(shareInfo.shareType);

            final String imageUrl = isPic ? shareInfo.imgUrl : shareInfo.videoUrl;

            return Observable.create(new Observable.OnSubscribe<ShareContent>() {
                @Override
                public void call(Subscriber<? super ShareContent> subscriber) {

                    // startDownload is posted to the main looper because subscribe runs this code
                    // on an io thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PostDownloader.startDownload(activity, postDataBean, new PostDownloader.DownloadFinishListener() {
                                @Override
                                public void onDownloadFinish() {
                                    if (activity.isFinishing()) return;
                                    String path = "";
                                    if (postDataBean.localPostType() == 11) {
                                        ServerVideoBean sVideoBean = postDataBean.getDownloadServerVideoBean();
                                        if (sVideoBean != null) {
                                            String fname = MediaDownloadManager.getVideoFileName(sVideoBean);
                                            path = AppStore.getDownloadPath() + fname;
                                        }
                                    } else {
                                        ServerImageBean sImgBean = postDataBean.getDownloadServerImageBean();
                                        if (sImgBean != null) {
                                            String fname = MediaDownloadManager.getImageFileName(sImgBean);
                                            path = AppStore.getDownloadPath() + fname;
                                        }
                                    }
                                    // isFile rules out an empty path or a directory before the
                                    // file is handed to the builder and copied.
                                    File imageFile = new File(path);
                                    if (imageFile.isFile() && imageFile.exists()) {
                                        subscriber.onNext(isPic ? buildImageShareContent(imageFile, shareInfo) : buildVideoShareContent(imageFile, shareInfo));
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onError(new FileNotFoundException(path));
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // Same link-only content as the fallback branch of prepareShareContent.
            ShareContent shareContent = new ShareContent();
            shareContent.title = shareInfo.title;
            shareContent.shareUri = Uri.parse(shareInfo.shareUrl);
            shareContent.apkUri = Uri.parse(shareInfo.apkUrl);
            shareContent.content = shareInfo.content;
            return Observable.just(shareContent);
        }
    }

    /**
     * Copies the media into the directory returned by resetDownloadPath, appending .jpg to its
     * name; e.g. abc.cnt becomes abc.cnt.jpg. On API 24 and above a FileProvider content URI is
     * used, because file URIs cannot be passed to other apps there, and the fixed authority has to
     * match a provider declared in the manifest. The text, APK URL and share URL come from
     * shareInfo.
     */
    private static ShareContent buildImageShareContent(File imageFile, ShareInfo shareInfo) {
        File file = new File(AppStore.getStorageSettings().resetDownloadPath(), imageFile.getName() + ".jpg");
        FileUtil.copyFile(imageFile, file);

        ShareContent shareContent = new ShareContent();
        if (Build.VERSION.SDK_INT >= 24) {
            shareContent.imageUri = FileProvider.getUriForFile(BaseApplication.getAppContext(), "com.cocofun.in.fileprovider", file);
        } else {
            shareContent.imageUri = FileHelper.getUri(file);
        }
        shareContent.title = shareInfo.title;
        shareContent.content = shareInfo.content;
        shareContent.apkUri = Uri.parse(shareInfo.apkUrl);
        shareContent.shareUri = Uri.parse(shareInfo.shareUrl);

        return shareContent;
    }

    /**
     * Same as buildImageShareContent but for video: it appends .mp4 and fills videoUri instead of
     * imageUri.
     */
    private static ShareContent buildVideoShareContent(File videoFile, ShareInfo shareInfo) {
        File file = new File(AppStore.getStorageSettings().resetDownloadPath(), videoFile.getName() + ".mp4");
        FileUtil.copyFile(videoFile, file);

        ShareContent shareContent = new ShareContent();
        if (Build.VERSION.SDK_INT >= 24) {
            shareContent.videoUri = FileProvider.getUriForFile(BaseApplication.getAppContext(), "com.cocofun.in.fileprovider", file);
        } else {
            shareContent.videoUri = FileHelper.getUri(file);
        }
        shareContent.title = shareInfo.title;
        shareContent.content = shareInfo.content;
        shareContent.apkUri = Uri.parse(shareInfo.apkUrl);
        shareContent.shareUri = Uri.parse(shareInfo.shareUrl);

        return shareContent;
    }

    /**
     * Maps the caller's type to the key used both for the provider lookup and as stype in the
     * request: 1 whatsapp, 2 line, 3 ins_link, 4 ins_media, 5 messenger, 6 facebook. Any other
     * value gives null, which makes both share methods return early.
     */
    private static String getShareTypeName(int type) {
        switch (type) {
            case 1:
                return "whatsapp";

            case 2:
                return "line";

            case 3:
                return "ins_link";

            case 4:
                return "ins_media";

            case 5:
                return "messenger";

            case 6:
                return "facebook";
        }
        return null;
    }
}
