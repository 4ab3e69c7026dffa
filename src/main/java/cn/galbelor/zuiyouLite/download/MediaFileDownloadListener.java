/*
 * Follows one media download from the FileDownloader library and passes each lifecycle event
 * (pending, progress, paused, error, completed) to weakly held
 * MediaDownloadManager.DownloadCallback objects, while a DownloadTimer measures the transfer.
 * Callbacks are added with bindListener, and entries whose referents have been collected are
 * skipped rather than removed. On error it records analytics and, for a ProtocolException, turns
 * on the https switch in DownloadUrlHelper. It then replaces the progress notification with one
 * whose broadcast lets DownloadReceiver retry, using the stored constructor arguments. On
 * completion it reports size and time, asks the system media scanner to index the file, and posts
 * a notification that opens the file through a FileProvider URI.
 */
package cn.galbelor.zuiyouLite.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.analytics.track.DownloadTracker;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.MediaNameGenerator;
import cn.galbelor.zuiyouLite.push.PushManager2;
import cn.galbelor.zuiyouLite.resource.StringRes;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.ProtocolException;
import java.util.LinkedList;

public class MediaFileDownloadListener extends FileDownloadNotificationListener implements Serializable {

    /**
     * mediaId, cast to int, is the id of every notification this listener cancels or shows; the
     * strings are kept only to rebuild the retry intent and the notifications.
     */
    private long mediaId;
    private String url, fileName, fmt, dest, title;
    /**
     * Static and bound to the main looper, so the delayed media scan in completed runs on the UI
     * thread for every instance.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak references, so a registered callback does not keep its owner alive; a cleared entry
     * stays in the list until removeListener.
     */
    private LinkedList<WeakReference<MediaDownloadManager.DownloadCallback>> listeners =
            new LinkedList<WeakReference<MediaDownloadManager.DownloadCallback>>();
    private DownloadTimer mediaFileDurHelper = new DownloadTimer();

    /**
     * True as soon as one referent is still reachable; error uses it to decide whether a failure
     * is reported.
     */
    public boolean hasVaildListeners() {
        for (WeakReference<MediaDownloadManager.DownloadCallback> reference : listeners) {
            if (reference != null && reference.get() != null) {
                return true;
            }
        }
        return false;

    }


    public MediaFileDownloadListener(long mediaId, String title, String fileName, String fmt,
                                     String dest, String url) {
        // Notification items for this listener come from the pool shared through
        // FileDownloadHelper.
        super(FileDownloadHelper.getListenerPool());
        this.mediaId = mediaId;
        this.title = title;
        this.fileName = fileName;
        this.fmt = fmt;
        this.dest = dest;
        this.url = url;
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        // The notification item is keyed by the task id, while this class's own notifications use
        // mediaId.
        return new FileDownloadNotification(task.getId(), title);
    }

    @Override
    public void addNotificationItem(BaseDownloadTask task) {
        super.addNotificationItem(task);
    }

    @Override
    public void destroyNotification(BaseDownloadTask task) {
        super.destroyNotification(task);
    }

    @Override
    protected boolean disableNotification(BaseDownloadTask task) {
        return super.disableNotification(task);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.pending(task, soFarBytes, totalBytes);
        // A task entering pending starts timing from scratch, discarding any earlier measurement.
        mediaFileDurHelper.reset();
        if (listeners != null) {
            for (WeakReference<MediaDownloadManager.DownloadCallback> listener : listeners) {
                if (listener.get() != null) {
                    // Reports through onPaused, with one added to the percentage; for example 50
                    // of 200 bytes gives 25 + 1 = 26. With totalBytes 0 and soFarBytes 0 the float
                    // division gives NaN, which casts to 0.
                    listener.get().onPaused(totalBytes, soFarBytes,
                            (int) (soFarBytes * 100.0f / totalBytes + 1), mediaId, task.getId());
                }
            }
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.paused(task, soFarBytes, totalBytes);

        if (listeners != null) {
            for (WeakReference<MediaDownloadManager.DownloadCallback> listener : listeners) {
                if (listener.get() != null) {
                    // Reports through onProgress with the plain percentage, then resets the timer
                    // after all callbacks have been told.
                    listener.get().onProgress(totalBytes, soFarBytes,
                            (int) (soFarBytes * 100.0f / totalBytes), mediaId, task.getId());
                }
            }
        }
        mediaFileDurHelper.reset();

    }

    @Override
    protected void progress(BaseDownloadTask task, int currentBytes, int totalBytes) {
        super.progress(task, currentBytes, totalBytes);

        // Float arithmetic avoids int overflow of currentBytes * 100; 150 of 600 bytes gives 25.0,
        // passed on as 25.
        float percent = (currentBytes * 100.0f) / totalBytes;

        if (listeners != null) {
            for (WeakReference<MediaDownloadManager.DownloadCallback> listener : listeners) {
                if (listener.get() != null) {
                    listener.get().onStatus(totalBytes, currentBytes, (int) percent, mediaId,
                            task.getId());
                }
            }
        }
        // Byte counts are handed to the timer after the callbacks on every progress event, so
        // completed can read the total size and elapsed time.
        mediaFileDurHelper.start(currentBytes, totalBytes);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
        LogcatWriter.error(e);
        mediaFileDurHelper.reset();
        // Network-policy and out-of-space failures are never sent to analytics, and other failures
        // are sent only while some callback is still alive.
        if (!(e instanceof FileDownloadNetworkPolicyException) && !(e instanceof FileDownloadOutOfSpaceException)) {
            if (hasVaildListeners()) {
                DownloadTracker.reportDownloadFailed(task.getUrl(),
                        e);
            }
        }

        // Callbacks hear about the error before the https switch changes and before the
        // notification is replaced.
        onError(e, task.getId());
        if (e instanceof ProtocolException) {//使用https
            // From here on, convertUrlToHttps rewrites video URLs for later downloads, because the
            // preference persists.
            DownloadUrlHelper.setHttpsEnabled(true);
        }

        // Removes this media's notification so the failure notification below can take the same
        // id.
        PushManager2.getInstance().cancelNotification((int) mediaId);
        Context context = BaseApplication.getAppContext();
        Intent intent = new Intent(context, DownloadReceiver.class);
        // The extras carry every constructor argument, so DownloadReceiver has what it needs to
        // start the same download again.
        intent.setAction("cn.melsania.download.retry");
        intent.putExtra("download_type", 3);
        intent.putExtra("download_media_id", mediaId);
        intent.putExtra("download_title", title);
        intent.putExtra("download_file_name", fileName);
        intent.putExtra("download_fmt", fmt);
        intent.putExtra("download_file_dest", dest);
        intent.putExtra("download_url", url);
        // A request code from the current time keeps this PendingIntent apart from those of other
        // failed downloads, and FLAG_UPDATE_CURRENT refreshes the extras if the codes match.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis
                (), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // An empty title falls back to a generic string resource.
        FileDownloadHelper.showNotification((int) mediaId, TextUtils.isEmpty(title) ?
                        StringRes.getString3(R.string.common_str_1101) : title,
                StringRes.getString3(R.string.common_str_1004), url, pIntent);
    }

    @Override
    protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem model) {
        // Returning false lets the library handle a canceled task's notification item as usual.
        return false;
    }


    @Override
    protected void completed(final BaseDownloadTask task) {
        super.completed(task);
        mediaFileDurHelper.isStarted();
        // Size and time must be read before reset below clears the timer; the same pair goes to
        // both the finish and success reports.
        long size = mediaFileDurHelper.getTotalBytes();
        int time = mediaFileDurHelper.elapsedMillis();
        DownloadTracker.reportDownloadFinish(size, time,
                task.getUrl());

        DownloadTracker.reportDownloadSuccess(size, time,
                task.getUrl());
        mediaFileDurHelper.reset();

        // Callbacks first get a 100% status, then onAlreadyDownloaded through finish.
        onProgress(100, task.getId());
        MediaDownloadManager.getListener(mediaId);
        finish(task.getId());


        PushManager2.getInstance().cancelNotification((int) mediaId);
        try {
            // Any exception from marker-file handling or the scan broadcast is caught here, so the
            // completion notification below is still shown.
            insertMediaIntoSystemMedia(task, new File(task.getTargetFilePath()));
            //通知媒体库更新文件夹
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(task.getTargetFilePath())));
            BaseApplication.getAppContext().sendBroadcast(intent);

            // A second scan through MediaScannerConnection runs three seconds later, on the main
            // thread; its exceptions are swallowed.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MediaScannerConnection.scanFile(BaseApplication.getAppContext(),
                                new String[]{new File(task.getTargetFilePath()).getAbsolutePath()}
                                , null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        LogcatWriter.verboseWithTag("MediaFileDownloadListener", "file " + path
                                                + " was scanned seccessfully: " + uri);
                                    }
                                });
                    } catch (Exception e) {

                    }
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Built on the "download" channel at minimum priority with no sound, and shown under
        // mediaId so it replaces the progress notification cancelled above.
        String channelGroupID = "download";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.getAppContext(), channelGroupID);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setSmallIcon(R.drawable.mipush_small_notification);
        builder.setAutoCancel(true);
        builder.setSound(null);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setContentTitle(title);
        builder.setTicker(title + StringRes.getString3(R.string.mediafiledownloadlistener_1002) + MediaDownloadManager.getSaveDirectoryName());
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(StringRes.getString3(R.string.common_str_1059) + MediaDownloadManager.getSaveDirectoryName());
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is exposed through the FileProvider authority, and the view intent gets its
        // MIME type from fmt.
        Uri uri = FileProvider.getUriForFile(BaseApplication.getAppContext(), "com.cocofun.in.fileprovider", new File(task.getTargetFilePath()));
        intent.setDataAndType(uri, getMimeType(fmt));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(1);
        // A request code from the current time keeps this PendingIntent apart from those of other
        // completed downloads.
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getAppContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        PushManager2.getInstance().showNotification((int) mediaId, builder.build());
    }


    /**
     * If the file named by MediaNameGenerator.getNoMediaFileName() exists in
     * AppStore.getDownloadPath(), it is deleted. The path and the delete result are reported as a
     * download failure event. The downloaded file itself is only logged, not moved, and any
     * exception is logged rather than thrown.
     */
    public void insertMediaIntoSystemMedia(BaseDownloadTask task, File from) {
        try {
            File file = new File(AppStore.getDownloadPath(), MediaNameGenerator.getNoMediaFileName());
            if (file.exists()) {
                String filePath = file.getAbsolutePath();
                boolean delete = file.delete();

                DownloadTracker.reportDownloadFailed(task.getUrl(),
                        new Exception("delete no media file =" + filePath + "  delete:" + delete));
                XlogWrapper.error("MediaFileDownloadListener", "delete no media file = " + delete);
            }

            XlogWrapper.error("MediaFileDownloadListener", "insertMediaIntoSystemMedia file = " + from);
        } catch (Exception e) {
            XlogWrapper.error("MediaFileDownloadListener", "delete no media file crash = " + e.getMessage());
        }


    }

    private String getMimeType(String fmt) {
        if ("mp4".equalsIgnoreCase(fmt)) {
            return "video/mp4";
        } else if ("jpeg".equalsIgnoreCase(fmt) || "jpg".equalsIgnoreCase(fmt)) {
            return "image/jpeg";
        } else if ("gif".equalsIgnoreCase(fmt)) {
            return "image/gif";
        }
        return "*/*";
    }

    /**
     * A null callback is ignored. A callback equal to one that is still alive is not added twice,
     * but cleared references are never pruned here.
     */
    public void bindListener(MediaDownloadManager.DownloadCallback listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<MediaDownloadManager.DownloadCallback> l : listeners) {
            if (l.get() != null && l.get().equals(listener)) {
                return;
            }
        }
        listeners.add(new WeakReference(listener));
    }


    /**
     * Drops every callback, live or not; later events reach nobody.
     */
    public void removeListener() {
        listeners.clear();
    }

    /**
     * Tells each live callback that the file is downloaded, passing both mediaId and the task id.
     */
    public void finish(long downTaskId) {
        if (listeners != null) {
            for (WeakReference<MediaDownloadManager.DownloadCallback> listener : listeners) {
                if (listener.get() != null) {
                    listener.get().onAlreadyDownloaded(mediaId, downTaskId);
                }
            }
        }
    }

    /**
     * Sends a status with zero byte counts and only a percentage, as completed does with 100.
     */
    public void onProgress(int progress, long downTaskId) {
        if (listeners != null) {
            for (WeakReference<MediaDownloadManager.DownloadCallback> listener : listeners) {
                if (listener.get() != null) {
                    listener.get().onStatus(0, 0, progress, mediaId, downTaskId);
                }
            }
        }
    }

    /**
     * Passes the throwable unchanged to each live callback, together with mediaId and the task id.
     */
    public void onError(Throwable e, long downTaskId) {
        if (listeners != null) {
            for (WeakReference<MediaDownloadManager.DownloadCallback> listener : listeners) {
                if (listener.get() != null) {
                    listener.get().onError(e, mediaId, downTaskId);
                }
            }
        }
    }

}
