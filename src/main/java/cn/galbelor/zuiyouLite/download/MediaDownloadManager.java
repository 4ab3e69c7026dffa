/*
 * Starts and tracks image and video downloads keyed by a resource id. Exactly one
 * MediaFileDownloadListener per id lives in a static map and is reused across calls. When a
 * DownloadCallback is given, startDownload binds it to that listener first. It then reports the
 * task's current status to the callback, using the URL-derived task id from FileDownloadHelper.
 * The image and video entry points then check the status again and either finish at once or
 * enqueue the file under the download directory. removeAllListeners detaches every callback and
 * empties the map.
 */
package cn.galbelor.zuiyouLite.download;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.media.ServerVideoBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;

import com.solvevio.components.log.LogcatWriter;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaDownloadManager {

    /**
     * Resolved once, when the class is loaded.
     */
    private static final String appName = StringRes.getString3(R.string.app_name);
    /**
     * Keys are image ids or video thumbIds; the same map serves both, so an image and a video with
     * equal ids share one listener.
     */
    private static ConcurrentHashMap<Long, MediaFileDownloadListener> listenerMap = new ConcurrentHashMap<>();
    /**
     * The listener most recently given a callback in startDownload; cleared by removeAllListeners.
     */
    private static MediaFileDownloadListener lastListener;


    public static void downloadImage(ServerImageBean serverImageBean) {
        startImageDownload(serverImageBean, null, true);
    }

    public static void downloadImageWithCallback(ServerImageBean serverImageBean, DownloadCallback downloadCallback) {
        startImageDownload(serverImageBean, downloadCallback, true);
    }

    /**
     * reset detaches any callback already bound to this id's listener before a new one is bound.
     * Without a callback, no status is reported to a caller.
     */
    public static void startImageDownload(ServerImageBean serverImageBean, DownloadCallback downloadCallback, boolean reset) {
        if (serverImageBean.videoBean != null) {
            // Images with a video part get fmt "mp4", which changes the file name getImageFileName
            // builds.
            serverImageBean.fmt = "mp4";
        }
        if (getListener(serverImageBean.id) != null && reset) {
            getListener(serverImageBean.id).removeListener();
        }
        if (downloadCallback != null) {
            queueImageDownload(serverImageBean, downloadCallback);
        }

        // May be null for a video image without URLs; then nothing is enqueued.
        String url = getImageUrl(serverImageBean);

        if (!TextUtils.isEmpty(url)) {
            int taskId = FileDownloadHelper.computeTaskId(url);
            String fileName = getImageFileName(serverImageBean);
            // The path is joined by plain concatenation, so any separator must come from
            // getDownloadPath().
            String filePath = AppStore.getDownloadPath() + fileName;
            byte status = FileDownloader.getImpl().getStatus(taskId, filePath);

            MediaFileDownloadListener listener;
            // Reuses the listener already stored for this id, e.g. one just stored by
            // startDownload.
            if (!listenerMap.containsKey(serverImageBean.id)) {
                listener = new MediaFileDownloadListener(serverImageBean.id, appName, fileName, serverImageBean.fmt, filePath, url);
                listenerMap.put(serverImageBean.id, listener);
            } else {
                listener = listenerMap.get(serverImageBean.id);
            }

            if (listener != null) {
                //已完成
                if (status == -3) {
                    File targetFile = new File(filePath);
                    if (targetFile.exists()) {
                        // A completed task whose file still exists only finishes the listener and
                        // returns. A missing file falls through and is enqueued again.
                        listener.finish(taskId);
                        return;
                    }
                } else if (status < 0) {
                    // Every other nonzero status resets the listener's progress to 0; status 0
                    // adds nothing before enqueueing.
                    listener.onProgress(0, taskId);
                } else if (status > 0) {
                    listener.onProgress(0, taskId);
                }
            }

            FileDownloadHelper.enqueue(filePath, url, listener);
        }

    }


    public static void downloadVideo(ServerVideoBean serverVideoBean, DownloadCallback callback) {
        startVideoDownload(serverVideoBean, callback, false, true);
    }

    /**
     * The watermarked URL is used. The callback is passed on even when null: startDownload then
     * only binds the listener and returns.
     */
    public static void startVideoDownload(ServerVideoBean serverVideoBean, DownloadCallback callback, boolean wifiRequired, boolean reset) {
        String url = serverVideoBean.urlWithWM;

        if (reset && getListener(serverVideoBean.thumbId) != null) {
            getListener(serverVideoBean.thumbId).removeListener();
        }
        queueVideoDownload(serverVideoBean, callback);

        if (!TextUtils.isEmpty(url)) {
            int taskId = FileDownloadHelper.computeTaskId(url);
            String fileName = getVideoFileName(serverVideoBean);
            String filePath = AppStore.getDownloadPath() + fileName;
            byte status = FileDownloader.getImpl().getStatus(taskId, filePath);

            MediaFileDownloadListener listener;
            if (!listenerMap.containsKey(serverVideoBean.thumbId)) {
                listener = new MediaFileDownloadListener(serverVideoBean.thumbId, appName, fileName, "mp4", filePath, url);
                listenerMap.put(serverVideoBean.thumbId, listener);
            } else {
                listener = listenerMap.get(serverVideoBean.thumbId);
            }

            if (listener != null) {
                //已完成
                if (status == -3) {
                    // Unlike images, a completed video returns without checking that the file
                    // still exists.
                    return;
                } else if (status < 0) {
                    listener.onProgress(0, taskId);
                } else if (status > 0) {
                    listener.onProgress(0, taskId);
                }
            }
            // Only the Wi-Fi variant passes true as enqueueTask's last argument.
            if (wifiRequired) {
                // The updater built from the bean supplies fallback URLs when a source fails.
                FileDownloadHelper.enqueueOnWifi(filePath, url, ResourceUrlUpdater.fromVideoBean(serverVideoBean), listener);
            } else {
                FileDownloadHelper.enqueueWithParams(filePath, url, ResourceUrlUpdater.fromVideoBean(serverVideoBean), listener);
            }


        } else {
            if (listenerMap.get(serverVideoBean.thumbId) != null) {
                // With no URL, an existing listener is finished with task id 0.
                listenerMap.get(serverVideoBean.thumbId).finish(0);
            }
        }
    }

    public static String getImageFileName(ServerImageBean serverImageBean) {
        // E.g. id 42 with empty fmt gives "42.jpg"; with fmt "gif", "42.gif".
        return String.valueOf(serverImageBean.id) + "." + (TextUtils.isEmpty(serverImageBean.fmt) ? "jpg" : serverImageBean.fmt);
    }

    public static String getVideoFileName(ServerVideoBean serverVideoBean) {
        return serverVideoBean.thumbId + ".mp4";
    }

    /**
     * Returns the stored listener for resId when one exists. Otherwise it creates one from the
     * given values and stores it.
     */
    public static MediaFileDownloadListener getOrCreateListener(long resId, String appName, String fileName, String type, String filePath, String resUrl) {
        if (listenerMap.containsKey(resId)) {
            return listenerMap.get(resId);
        }

        MediaFileDownloadListener listener = new MediaFileDownloadListener(resId, appName, fileName, type, filePath, resUrl);
        listenerMap.put(resId, listener);
        return listener;
    }


    public static void queueImageDownload(ServerImageBean serverImageBean, DownloadCallback downloadCallback) {
        // Uses the same URL and file name as startImageDownload, so the task ids agree.
        startDownload(getImageUrl(serverImageBean), serverImageBean.id, MediaDownloadManager.getImageFileName(serverImageBean), serverImageBean.fmt, downloadCallback);
    }

    public static void queueVideoDownload(ServerVideoBean serverVideoBean, DownloadCallback downloadCallback) {
        startDownload(serverVideoBean.urlWithWM, serverVideoBean.thumbId, MediaDownloadManager.getVideoFileName(serverVideoBean), "mp4", downloadCallback);
    }

    /**
     * Makes the listener for resId current and binds the callback to it. It then reports the
     * task's state once. Percent -1 means not started or restart needed, 0 means error or pending,
     * otherwise the completed share. Listeners are swapped onto existing tasks so later events
     * reach the callback.
     */
    public static void startDownload(String url, long resId, String fileName, String type, DownloadCallback downloadCallback) {
        String filePath = AppStore.getDownloadPath() + fileName;
        int taskId = FileDownloadHelper.computeTaskId(url);
        byte status = FileDownloader.getImpl().getStatus(taskId, filePath);

        // A task the library doesn't know while the service is unbound triggers a bind and an
        // error log line.
        if (status == (byte) 0 && !FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();

            LogcatWriter.errorWithTag("MediaDownloadManager", "try to start the Service: FileDownloader.getImpl().bindService()");
        }

        MediaFileDownloadListener listener = listenerMap.get(resId);
        if (listener == null) {
            listener = new MediaFileDownloadListener(resId, appName, fileName, type, filePath, url);
        }
        listener.bindListener(downloadCallback);
        // Stored and remembered even when the callback is null, so the id keeps its listener.
        lastListener = listener;

        listenerMap.put(resId, listener);

        if (downloadCallback == null) {
            return;
        }

        //未开始
        if (status == 0) {
            if (downloadCallback != null) {
                downloadCallback.onStatus(0, 0, -1, resId, taskId);
            }
        }
        //已完成
        else if (status == -3) {
            File targetFile = new File(filePath);
            // A completed record without its file is reported as not started. Its database rows
            // are removed so the next enqueue starts from scratch.
            if (!targetFile.exists()) {
                if (downloadCallback != null) {
                    downloadCallback.onStatus(0, 0, -1, resId, taskId);
                }
                DownloadListener downloadListener = FileDownloadHelper.getDownloadListener();
                if (downloadListener != null) {
                    downloadListener.getDatabase().remove(taskId);
                    downloadListener.getDatabase().removeConnections(taskId);
                }
            } else {
                downloadCallback.onAlreadyDownloaded(resId, taskId);
            }
            FileDownloader.getImpl().replaceListener(taskId, listener);

        }
        //已暂停
        else if (status == -2) {
            long total = FileDownloader.getImpl().getTotal(taskId);
            long soFar = FileDownloader.getImpl().getSoFar(taskId);
            if (total != 0) {
                LogcatWriter.debugWithTag("Media", "total:" + total + "  soFar:" + soFar);
                // Paused with a known size reports progress, e.g. soFar 30 of total 120 gives 25.
                // An unknown size is reported as not started.
                float percent = (float) soFar * 100f / (float) total;
                if (downloadCallback != null) {
                    downloadCallback.onProgress(total, soFar, (int) percent, resId, taskId);
                }
            } else {
                if (downloadCallback != null) {
                    downloadCallback.onStatus(0, 0, -1, resId, taskId);
                }
            }
        }
        //error
        else if (status < 0) {
            if (downloadCallback != null) {
                downloadCallback.onStatus(0, 0, 0, resId, taskId);
            }
            // Any other negative status is reported with percent 0.
            FileDownloader.getImpl().replaceListener(taskId, listener);
        } else {
            //进行中
            if (status == 3) {
                long total = FileDownloader.getImpl().getTotal(taskId);
                long soFar = FileDownloader.getImpl().getSoFar(taskId);
                // In progress: the same percentage as for paused, but sent through onStatus; a
                // zero total sends percent 0.
                if (total != 0) {
                    LogcatWriter.debugWithTag("Media", "total:" + total + "  soFar:" + soFar);

                    float percent = (float) soFar * 100f / (float) total;
                    if (downloadCallback != null) {
                        downloadCallback.onStatus(total, soFar, (int) percent, resId, taskId);
                    }
                } else {
                    if (downloadCallback != null) {
                        downloadCallback.onStatus(total, soFar, 0, resId, taskId);
                    }
                }
            } else {
                // Any other positive status is reported with percent 0.
                if (downloadCallback != null) {
                    downloadCallback.onStatus(0, 0, 0, resId, taskId);
                }
            }
            FileDownloader.getImpl().replaceListener(taskId, listener);
        }

    }

    public static String getImageUrl(ServerImageBean serverImageBean) {
        // GIF, long and GIF-MP4 images use URL kind 5 from ImageUrls; plain images use kind 1.
        if (serverImageBean.imageIsGif() || serverImageBean.imageIsLongPic()) {
            return ImageUrls.create(serverImageBean.id, serverImageBean, 5).getUrl();
        } else if (serverImageBean.imageIsGifMp4()) {
            return ImageUrls.create(serverImageBean.id, serverImageBean, 5).getUrl();
        } else if (serverImageBean.imageIsVideo()) {
            if (serverImageBean.videoBean != null) {
                // Video images prefer originUrl, then urlsrc; with neither, null is returned.
                if (!TextUtils.isEmpty(serverImageBean.videoBean.originUrl)) {
                    return serverImageBean.videoBean.originUrl;
                } else if (!TextUtils.isEmpty(serverImageBean.videoBean.urlsrc)) {
                    return serverImageBean.videoBean.urlsrc;
                }
            }
            return null;
        } else {
            return ImageUrls.create(serverImageBean.id, serverImageBean, 1).getUrl();
        }
    }

    /**
     * 获取下载目录名称
     */
    public static String getSaveDirectoryName() {
        String dirName = AppStore.getDownloadPath();
        // A download path containing this DCIM folder maps to it directly.
        if (dirName.contains("/DCIM/CocoFun")) {
            return "DCIM/CocoFun";
        }
        String[] files = dirName.split("/");
        // Otherwise the last non-empty segment is returned, e.g. "/sdcard/Pictures/App/" gives
        // "App". A path with no non-empty segment gives "".
        for (int i = files.length - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(files[i])) {
                return files[i];
            }
        }
        return "";
    }

    /**
     * Receives status and progress reports for one resource; the boolean results are not read in
     * this class.
     */
    public static interface DownloadCallback {
        boolean onStatus(long total, long sofar, int percent, long resid, long taskId);

        boolean onProgress(long total, long sofar, int percent, long resid, long taskId);

        boolean onPaused(long total, long sofar, int percent, long resid, long taskId);

        boolean onError(Throwable throwable, long resid, long taskId);

        boolean onAlreadyDownloaded(long resid, long taskId);
    }

    public static MediaFileDownloadListener getListener(long resId) {
        return listenerMap.get(resId);
    }

    /**
     * Detaches every stored callback before the map is cleared, so no later event reaches it.
     * lastListener is detached and dropped as well.
     */
    public static void removeAllListeners() {

        for (Map.Entry<Long, MediaFileDownloadListener> listenerEntry : listenerMap.entrySet()) {
            listenerEntry.getValue().removeListener();
        }

        listenerMap.clear();

        if (lastListener != null) {
            lastListener.removeListener();
        }

        lastListener = null;
    }
}
