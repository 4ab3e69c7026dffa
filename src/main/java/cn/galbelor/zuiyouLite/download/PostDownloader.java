/*
 * Saves a post's media to the download directory: a video for posts whose localPostType is 11 and
 * an image for 12. startDownload checks the network and may ask for mobile-data consent, then
 * requests storage permission and drives a percent dialog from the download callbacks.
 * startDownloadWithFallback takes the same permission and type steps with no dialog, and
 * reschedules itself after some errors. Downloaded images are reopened on an io thread and
 * rewritten with a watermark. isDownloaded recomputes a task id and target path and asks
 * FileDownloader for its status; the static handler and callback list are shared by every
 * download.
 */
package cn.galbelor.zuiyouLite.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.aop.permission.PermissionHelper;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.event.ErrorEvent;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.dialog.CustomDialog;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.DownloadSettings;
import cn.galbelor.zuiyouLite.ui.me.download.Downloading.manager.PostCache;
import cn.galbelor.zuiyouLite.util.BitmapUtils;
import cn.galbelor.zuiyouLite.widget.dialog.PercentProgressHub;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.solvevio.network.receiver.NetworkMonitor;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import org.greenrobot.eventbus.EventBus;

import java.net.ProtocolException;
import java.util.LinkedList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostDownloader {

    /**
     * Invoked only once a file is known to be on disk, never from an error path; every call site
     * accepts a null listener and checks for it.
     */
    public interface DownloadFinishListener {
        void onDownloadFinish();
    }

    /**
     * Main-looper handler that runs the delayed list clears and the one-second retries in
     * startDownloadWithFallback.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static LinkedList<Object> pendingCallbacks = new LinkedList<>();

    // Holds a reference to the callback; the list is cleared ten seconds later.
    public static void registerCallback(MediaDownloadManager.DownloadCallback downloadCallback) {
        if (pendingCallbacks == null || mainHandler == null) {
            return;
        }
        pendingCallbacks.add(downloadCallback);
        // Each call posts its own clear of the whole list. A callback added nine seconds after an
        // earlier one is therefore dropped when the earlier timer fires, about one second after it
        // was added.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingCallbacks.clear();
            }
        }, 10000L);
    }

    /**
     * Settles how to go on before any permission prompt. Offline shows a toast, and posts that are
     * not type 11 go straight to the permission step. A video post needs a non-null first entry in
     * videoJsons, and off Wi-Fi the user must first confirm a size warning.
     */
    public static void startDownload(Activity activity, PostDataBean postDataBean, DownloadFinishListener downloadFinishListener) {
        if (NetworkMonitor.isConnected()) {
            if (postDataBean.localPostType() != 11) {
                requestPermissionAndDownload(activity, postDataBean, downloadFinishListener);
            } else if (postDataBean.videoJsons == null || postDataBean.videoJsons.isEmpty()) {
                ToastUtil.show(StringRes.getString(R.string.progressview_1002));
            } else {
                // Takes whichever entry the map's iterator yields first; the key is not used.
                ServerVideoBean serverVideoBean = postDataBean.videoJsons.entrySet().iterator().next().getValue();
                if (serverVideoBean == null) {
                    ToastUtil.show(StringRes.getString(R.string.progressview_1002));
                } else if (!NetworkMonitor.isWifi()) {
                    // Cancel is only registered as a clickable view; only the confirm button
                    // continues to the permission step.
                    new CustomDialog.CustomDialogBuilder(activity).setContentLayout(R.layout.dialog_common).setText(R.id.content, StringRes.getString(R.string.post_operation_download_size_tip)).setOnClickListener(R.id.confirm, view -> onConfirmDownload(activity, postDataBean, downloadFinishListener, view)).addClickViewId(R.id.cancel).setCancelable(true).show();
                } else {
                    requestPermissionAndDownload(activity, postDataBean, downloadFinishListener);
                }
            }
        } else {
            ToastUtil.show(StringRes.getString(R.string.common_str_1037));
        }
    }

    /**
     * Reached from the confirm button of the mobile-data dialog and rejoins the Wi-Fi path
     * unchanged.
     */
    private static void onConfirmDownload(Activity activity, PostDataBean postDataBean, DownloadFinishListener downloadFinishListener, View view) {
        requestPermissionAndDownload(activity, postDataBean, downloadFinishListener);
    }


    /**
     * Shows a percent dialog and starts the video or first-image download once storage permission
     * is granted. Every post, video posts included, is dropped silently here when images is null
     * or empty.
     */
    private static void requestPermissionAndDownload(Activity activity, PostDataBean postDataBean, DownloadFinishListener downloadFinishListener) {
        if (postDataBean.images == null || postDataBean.images.size() <= 0) {
            return;
        }
        PermissionHelper.with(activity).request(
                new PermissionItem(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                )
                        .settingText(StringRes.getString(R.string.select_permission_btn))
                        .deniedMessage(StringRes.getString(R.string.select_permission_storage_content))
                , new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        // The dialog starts at 0 and is given finishDownload as its close action,
                        // so closing it stops the downloads.
                        PercentProgressHub.show(activity, () -> finishDownload(activity));

                        PercentProgressHub.updatePercent(activity, 0);
                        if (postDataBean.localPostType() == 11) {

                            if (postDataBean.videoJsons == null || postDataBean.videoJsons.isEmpty()) {
                                return;
                            }

                            ServerVideoBean videoBean = postDataBean.videoJsons.entrySet().iterator().next().getValue();
                            if (videoBean == null) {
                                return;
                            }
                            // The URL is converted before it keys PostCache so the cache entry
                            // matches the URL the download uses. isDownloaded converts the same
                            // way before computing its task id.
                            DownloadUrlHelper.convertUrlToHttps(videoBean);
                            PostCache.put(videoBean.urlWithWM, postDataBean);

                            MediaDownloadManager.DownloadCallback downloadCallback = new MediaDownloadManager.DownloadCallback() {
                                @Override
                                public boolean onStatus(long soFarBytes, long totalBytes, int speed, long startTime, long endTime) {
                                    // The speed argument is treated as a percentage. The dialog
                                    // closes itself at 100 or more, and nothing happens once it is
                                    // no longer showing.
                                    if(PercentProgressHub.isShowing(activity)){
                                        PercentProgressHub.updatePercent(activity,speed);
                                        if(speed >= 100){
                                            PercentProgressHub.dismiss(activity);
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onProgress(long soFarBytes, long totalBytes, int speed, long startTime, long endTime) {
                                    return false;
                                }

                                @Override
                                public boolean onAlreadyDownloaded(long soFarBytes, long totalBytes) {
                                    // Closing here as well as at 100 in onStatus means the dialog
                                    // ends even when no status of 100 arrives before this call.
                                    PercentProgressHub.dismiss(activity);
                                    ToastUtil.show(StringRes.getString(R.string.post_operation_download_success));
                                    if(downloadFinishListener != null){
                                        downloadFinishListener.onDownloadFinish();
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onError(Throwable e, long soFarBytes, long totalBytes) {
                                    // Out-of-space failures get their own message, and any other
                                    // error, a null one included, gets the generic one. The dialog
                                    // is closed either way.
                                    if (e != null && e instanceof FileDownloadOutOfSpaceException) {
                                        ToastUtil.show(StringRes.getString(R.string.post_operation_download_faile_nospace));
                                    } else {
                                        ToastUtil.show(StringRes.getString(R.string.post_operation_download_failed));
                                    }
                                    PercentProgressHub.dismiss(activity);
                                    return false;
                                }

                                @Override
                                public boolean onPaused(long soFarBytes, long totalBytes, int percent, long startTime, long endTime) {
                                    return false;
                                }
                            };
                            MediaDownloadManager.downloadVideo(videoBean, downloadCallback);
                            registerCallback(downloadCallback);
                        } else if (postDataBean.localPostType() == 12) {
                            if (postDataBean.images == null || postDataBean.images.isEmpty()) {
                                return;
                            }
                            // Only the first image of the post is downloaded on this path.
                            ServerImageBean imageBean = postDataBean.images.get(0);
                            if (imageBean == null) {
                                return;
                            }

                            MediaDownloadManager.DownloadCallback downloadCallback = new MediaDownloadManager.DownloadCallback() {
                                @Override
                                public boolean onStatus(long soFarBytes, long totalBytes, int speed, long startTime, long endTime) {
                                    if(PercentProgressHub.isShowing(activity)){
                                        PercentProgressHub.updatePercent(activity, speed);
                                        // The dialog is held at 99 while the file still lacks the
                                        // watermark: a status of 100 is shown and then overwritten
                                        // with 99. Only onAlreadyDownloaded or onError closes it.
                                        if(speed >= 99){
                                            PercentProgressHub.updatePercent(activity, 99);
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onProgress(long soFarBytes, long totalBytes, int speed, long startTime, long endTime) {
                                    return false;
                                }

                                @Override
                                public boolean onAlreadyDownloaded(long soFarBytes, long totalBytes) {
                                    // Decoding, overlaying and rewriting run on an io thread, and
                                    // the outcome is delivered on the main thread, where the
                                    // dialog is dismissed.
                                    Observable.create(new Observable.OnSubscribe<Boolean>() {
                                        @Override
                                        public void call(Subscriber<? super Boolean> subscriber) {
                                            String filename = MediaDownloadManager.getImageFileName(imageBean);
                                            String fullpath = AppStore.getDownloadPath() + filename;
                                            Bitmap bitmap = BitmapUtils.decodeFile(fullpath);
                                            Bitmap logo = BitmapUtils.loadWatermark();
                                            // If the file or the watermark cannot be decoded, or
                                            // the overlay returns null, nothing is written and no
                                            // onNext is emitted. onCompleted still follows, so the
                                            // success toast and the listener run either way.
                                            if(bitmap != null && logo != null){
                                                Bitmap result = BitmapUtils.overlay(bitmap, logo);
                                                if(result != null){
                                                    // The watermarked bitmap overwrites the downloaded
                                                    // file at the same path.
                                                    BitmapUtils.saveBitmap(result, fullpath);
                                                    subscriber.onNext(true);
                                                }
                                            }
                                            subscriber.onCompleted();
                                        }
                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                                        @Override
                                        public void onCompleted() {
                                            PercentProgressHub.dismiss(activity);
                                            ToastUtil.show(StringRes.getString(R.string.post_operation_download_success));
                                            if(downloadFinishListener != null){
                                                downloadFinishListener.onDownloadFinish();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            PercentProgressHub.dismiss(activity);
                                            // The error is handed on through EventBus together
                                            // with the post instead of being shown here.
                                            EventBus.getDefault().post(new ErrorEvent(e, postDataBean));
                                        }

                                        @Override
                                        public void onNext(Boolean aBoolean) {
                                        }
                                    });
                                    return false;
                                }

                                @Override
                                public boolean onError(Throwable e, long soFarBytes, long totalBytes) {
                                    if (e != null && e instanceof FileDownloadOutOfSpaceException) {
                                        ToastUtil.show(StringRes.getString(R.string.post_operation_download_faile_nospace));
                                    } else {
                                        ToastUtil.show(StringRes.getString(R.string.post_operation_download_failed));
                                    }
                                    PercentProgressHub.dismiss(activity);
                                    return false;
                                }

                                @Override
                                public boolean onPaused(long soFarBytes, long totalBytes, int percent, long startTime, long endTime) {
                                    return false;
                                }
                            };
                            MediaDownloadManager.downloadImageWithCallback(imageBean, downloadCallback);
                            registerCallback(downloadCallback);
                        }
                    }

                    // pauseAll stops every running FileDownloader task, not only this post's,
                    // after MediaDownloadManager drops its listeners.
                    private void finishDownload(Activity activity) {
                        PercentProgressHub.dismiss(activity);
                        MediaDownloadManager.removeAllListeners();
                        FileDownloader.getImpl().pauseAll();
                    }

                    @Override
                    public void permissionDenied() {
                        // Denial only shows a toast; the dialog has not been opened yet at this
                        // point.
                        ToastUtil.show(StringRes.getString(R.string.post_operation_permission_request_tip));
                    }
                });
    }


    /**
     * Uses the same permission request and type dispatch as the dialog path, but with no dialog or
     * network checks, and with retry rules on error. A callback exists only when a listener is
     * given, so a null listener starts the task with a null callback and none of the retries below
     * can run.
     */
    public static void startDownloadWithFallback(Context context, PostDataBean postDataBean, DownloadFinishListener downloadFinishListener) {
        if (postDataBean.images == null || postDataBean.images.size() <= 0) {
            return;
        }
        PermissionHelper.with(context).request(
                new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .settingText(StringRes.getString(R.string.select_permission_btn))
                        .deniedMessage(StringRes.getString(R.string.select_permission_storage_content))
                , new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        MediaDownloadManager.DownloadCallback downloadCallback = null;
                        if(downloadFinishListener != null){
                            downloadCallback = new MediaDownloadManager.DownloadCallback() {
                                @Override
                                public boolean onStatus(long soFarBytes, long totalBytes, int speed, long startTime, long endTime) {
                                    return false;
                                }

                                @Override
                                public boolean onProgress(long soFarBytes, long totalBytes, int speed, long startTime, long endTime) {
                                    return false;
                                }

                                @Override
                                public boolean onAlreadyDownloaded(long soFarBytes, long totalBytes) {
                                    ToastUtil.show(StringRes.getString(R.string.post_operation_download_success));
                                    if(downloadFinishListener != null){
                                        downloadFinishListener.onDownloadFinish();
                                    }
                                    // Only downloadable image posts get the watermark, and it is
                                    // applied after the listener has already been told the
                                    // download finished.
                                    if (postDataBean.canDownload() && !postDataBean.isVideoPost()) {
                                        saveWatermarkedImage(postDataBean.getDownloadServerImageBean());
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onError(Throwable e, long soFarBytes, long totalBytes) {
                                    // Every error is posted first; with no connection, nothing is
                                    // retried.
                                    EventBus.getDefault().post(new ErrorEvent(e, postDataBean));
                                    if(!NetworkMonitor.isConnected()){
                                        return false;
                                    }
                                    // First retry: the post is a connected video post, the error
                                    // is neither the network-policy error nor out of space, and
                                    // DownloadGuard.tryAcquire on the watermarked URL returns
                                    // false. It restarts after one second with a null listener, so
                                    // that retry has no callback and cannot schedule another.
                                    if(NetworkMonitor.isConnected() && ! (e instanceof FileDownloadNetworkPolicyException) && ! (e instanceof FileDownloadOutOfSpaceException)
                                            && postDataBean.isVideoPost() && ! DownloadGuard.tryAcquire(postDataBean.getDownloadServerVideoBean().urlWithWM)){
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startDownloadWithFallback(context, postDataBean, null);
                                            }
                                        }, 1000);
                                    }
                                    // Second retry: a ProtocolException on a video not yet using
                                    // https, with https enabled, converts the URL and restarts
                                    // after one second with the same listener, but only if the
                                    // conversion took effect. On that retry downloadUseHttps is
                                    // already true, so this branch cannot fire twice for the same
                                    // bean. Both retries can be scheduled from one error.
                                    if(DownloadUrlHelper.isHttpsEnabled() && postDataBean.isVideoPost() && e instanceof ProtocolException && ! postDataBean.getDownloadServerVideoBean().downloadUseHttps()){
                                        DownloadUrlHelper.convertUrlToHttps(postDataBean.getDownloadServerVideoBean());
                                        if(postDataBean.getDownloadServerVideoBean().downloadUseHttps()){
                                            mainHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    startDownloadWithFallback(context, postDataBean,downloadFinishListener);
                                                }
                                            }, 1000);
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onPaused(long soFarBytes, long totalBytes, int percent, long startTime, long endTime) {
                                    return false;
                                }
                            };
                        }
                        if (postDataBean.localPostType() == 11) {
                            if (postDataBean.videoJsons == null || postDataBean.videoJsons.isEmpty()) {
                                return;
                            }
                            // Here the bean comes from getDownloadServerVideoBean rather than from
                            // the first map entry, after the same emptiness check on videoJsons.
                            ServerVideoBean videoBean = postDataBean.getDownloadServerVideoBean();
                            if (videoBean == null) {
                                return;
                            }
                            // Converted before it keys PostCache so the cache key is the URL the
                            // task will use.
                            DownloadUrlHelper.convertUrlToHttps(videoBean);
                            PostCache.put(videoBean.urlWithWM, postDataBean);
                            // The stored Wi-Fi-only setting goes to the downloader; a
                            // FileDownloadNetworkPolicyException raised under it is excluded from
                            // the first retry.
                            MediaDownloadManager.startVideoDownload(videoBean, downloadCallback, DownloadSettings.isWifiOnly(), false);
                            registerCallback(downloadCallback);
                        }

                        if (postDataBean.localPostType() == 12) {
                            if (postDataBean.images == null || postDataBean.images.isEmpty()) {
                                return;
                            }
                            ServerImageBean serverImageBean = postDataBean.getDownloadServerImageBean();
                            if (serverImageBean == null) {
                                return;
                            }
                            // Images are cached under the URL from getImageUrl, and no https
                            // conversion is applied to them.
                            PostCache.put(MediaDownloadManager.getImageUrl(serverImageBean), postDataBean);
                            MediaDownloadManager.startImageDownload(serverImageBean, downloadCallback, false);
                            registerCallback(downloadCallback);
                        }
                    }

                    @Override
                    public void permissionDenied() {
                        ToastUtil.show(StringRes.getString(R.string.post_operation_permission_request_tip));
                    }
                });
    }


    /**
     * Checks FileDownloader's stored status for the task id and target path that a finished
     * download would have; no file is read here. Posts without images return false, video posts
     * included.
     */
    public static boolean isDownloaded(PostDataBean postDataBean) {
        if (postDataBean.images == null || postDataBean.images.size() <= 0) {
            return false;
        }


        if (postDataBean.localPostType() == 11) {
            if (postDataBean.videoJsons == null || postDataBean.videoJsons.isEmpty()) {
                return false;
            }

            ServerVideoBean videoBean = postDataBean.videoJsons.entrySet().iterator().next().getValue();
            if (videoBean == null) {
                return false;
            }
            // Converted before urlWithWM is read, so the task id comes from the URL as the
            // download paths convert it.
            DownloadUrlHelper.convertUrlToHttps(videoBean);
            String videoUrl = videoBean.urlWithWM;
            if (TextUtils.isEmpty(videoUrl)) {
                return false;
            }
            int taskId = FileDownloadHelper.computeTaskId(videoUrl);
            String downloadPath = AppStore.getDownloadPath();
            // The video target is the download directory plus thumbId and .mp4, so a thumb id of
            // 42 gives downloadPath + "42.mp4". Any other path gives a status other than
            // completed.
            String videoName = videoBean.thumbId + ".mp4";
            String fullPath = downloadPath + videoName;
            // -3 is the downloader's completed status
            boolean isDownloaded = FileDownloader.getImpl().getStatus(taskId, fullPath) == -3;
            return isDownloaded;
        } else if (postDataBean.localPostType() == 12) {
            if (postDataBean.images == null || postDataBean.images.isEmpty()) {
                return false;
            }
            ServerImageBean imageBean = postDataBean.images.get(0);
            if (imageBean == null) {
                return false;
            }
            String imageUrl = ImageUrls.create(imageBean.id, imageBean, 5).getUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                return false;
            }
            int taskId = FileDownloadHelper.computeTaskId(imageUrl);
            String downloadPath = AppStore.getDownloadPath();
            // The extension falls back to jpg when fmt is empty: id 7 with no fmt gives "7.jpg",
            // and with fmt png gives "7.png".
            String imageFormat = "jpg";
            if (!TextUtils.isEmpty(imageBean.fmt)) {
                imageFormat = imageBean.fmt;
            }
            String imageName = imageBean.id + "." + imageFormat;
            String fullPath = downloadPath + imageName;
            boolean isDownloaded = FileDownloader.getImpl().getStatus(taskId, fullPath) == -3;
            return isDownloaded;
        }
        // Any other post type counts as not downloaded.
        return false;
    }

    /**
     * Applies the watermark in place to an already downloaded image on an io thread and ignores
     * the outcome. The subscriber does nothing on completion, on a value or on an error, so
     * callers learn nothing either way.
     */
    public static void saveWatermarkedImage(ServerImageBean serverImageBean) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String filename = MediaDownloadManager.getImageFileName(serverImageBean);
                String fullpath = AppStore.getDownloadPath() + filename;
                Bitmap bitmap = BitmapUtils.decodeFile(fullpath);
                Bitmap logo = BitmapUtils.loadWatermark();
                if(bitmap != null && logo != null){
                    Bitmap result = BitmapUtils.overlay(bitmap, logo);
                    if(result != null){
                        BitmapUtils.saveBitmap(result, fullpath);
                        subscriber.onNext(true);
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
            }
        });
    }
}
