/*
 * Configures the downloader library once, at application start. From then on it creates download
 * tasks: single images saved under unique names, and media files queued to a given path,
 * optionally Wi-Fi only and with fallback URLs. Task ids depend only on the URL: the custom id
 * generator and computeTaskId hash it the same way. That lets other code look up a task's status
 * from the URL alone. Each entry point binds the download service first if it is not connected.
 * Notifications go out through PushManager2.
 */
package cn.galbelor.zuiyouLite.download;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.galbelor.base.util.CryptoUtils;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.push.PushManager2;

import com.solvevio.network.NetworkConfig;
import com.facebook.common.util.UriUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.DefaultConnectionCountAdapter;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.apache.commons.io.FilenameUtils;

import java.io.File;

public class FileDownloadHelper {

    /**
     * Holds DownloadNotification items in one static pool; handed out by getListenerPool.
     */
    private static final FileDownloadNotificationHelper<DownloadNotification> listenerPool = new FileDownloadNotificationHelper<>();
    /**
     * Created once by init and also given to the library as its database; it stays null until init
     * has run.
     */
    private static DownloadListener downloadListener;

    public static void init(Application application) {
        // Turns off the library's own logging before setup.
        FileDownloadLog.NEED_LOG = false;

        if (downloadListener == null) {
            downloadListener = new DownloadListener();
        }

        // The fork took NetworkConfig.getInstance().getConfig() here; the served 1.7.7 has no such hook.

        FileDownloader.setupOnApplicationOnCreate(application).connectionCountAdapter(new DefaultConnectionCountAdapter() {
            // URLs containing this host are limited to one connection per download; all others use
            // the library's default count.
            @Override
            public int determineConnectionCount(int downloadId, String url, String path, long totalBytes) {
                if (url.contains("video-cdn.example")) {
                    return 1;
                }
                return super.determineConnectionCount(downloadId, url, path, totalBytes);
            }
        }).idGenerator(new com.liulishuo.filedownloader.util.FileDownloadHelper.IdGenerator() {
            @Override
            public int transOldId(int downloadId, String url, String path, boolean isDirectory) {
                return generateId(url, path, isDirectory);
            }

            @Override
            public int generateId(String url, String path, boolean isDirectory) {
                // The path argument is ignored: the id depends only on the URL, with "@dir"
                // appended for directories. Setup also caps the library at one network thread.
                if (isDirectory) {
                    path = FileDownloadUtils.formatString("%s@dir", url);
                } else {
                    path = FileDownloadUtils.formatString("%s", url);
                }
                // For a file this equals computeTaskId(url), which other code uses to look up the
                // same task.
                return FileDownloadHelper.computeTaskId(path);
            }
        }).database(downloadListener).maxNetworkThreadCount(1).commit();

    }

    /**
     * Touches the PushManager2 singleton before returning the shared pool.
     */
    public static FileDownloadNotificationHelper<DownloadNotification> getListenerPool() {
        PushManager2.getInstance();
        return listenerPool;
    }

    /**
     * Downloads one image, with a notification handler built from the same URL.
     */
    public static void download(String imageUrl) {
        downloadWithListener(imageUrl, new DownloadNotificationHandler(imageUrl));
    }

    public static void downloadWithListener(String imageUrl, FileDownloadListener listener) {
        ensureServiceBound();

        String targetFile = FilenameUtils.getName(Uri.parse(imageUrl).getPath());

        if (TextUtils.isEmpty(targetFile)) {
            targetFile = String.valueOf(System.currentTimeMillis());
        }
        // ".jpeg" is appended unless it already occurs in the name, so "pic.png" becomes
        // "pic.png.jpeg".
        if (!targetFile.contains(".jpeg")) {
            targetFile += ".jpeg";
        }
        File file = new File(AppStore.getDownloadPath(), targetFile);
        // An existing file is never overwritten; a numbered name is searched for instead.
        if (file.exists()) {
            file = getAvailableFile(targetFile, 1);
        }

        // The URL doubles as the task tag; the path comes from the collision check above.
        FileDownloader.getImpl().create(imageUrl)
                .setPath(file.getAbsolutePath())
                .setTag((Object) imageUrl)
                .setListener(listener)
                .start();
    }


    /**
     * Formats the URL, takes its MD5 hex string and returns that string's hashCode, so the same
     * URL always maps to the same id. The id may be negative.
     */
    public static int computeTaskId(String url) {
        String path = FileDownloadUtils.formatString("%s", url);
        path = FileDownloadUtils.md5(path);
        return path.hashCode();
    }

    /**
     * Plain enqueue: no fallback URLs and no Wi-Fi requirement.
     */
    public static int enqueue(String path, String url, MediaFileDownloadListener listener) {
        return enqueueTask(path, url, null, listener, false);
    }

    public static int enqueueWithParams(String path, String url, ResourceUrlUpdater fineUrlHandler, MediaFileDownloadListener listener) {
        return enqueueTask(path, url, fineUrlHandler, listener, false);
    }

    public static int enqueueOnWifi(String path, String url, ResourceUrlUpdater fineUrlHandler, MediaFileDownloadListener listener) {
        return enqueueTask(path, url, fineUrlHandler, listener, true);
    }

    /**
     * Builds a media task with the Host header removed and one automatic retry. Progress callbacks
     * come at most 100 times and at least 10 s apart. Returns the id from start(), that is, the id
     * of the first attempt only.
     */
    private static int enqueueTask(String path, String url, ResourceUrlUpdater fineUrlHandler, MediaFileDownloadListener listener, boolean wifiRequired) {
        ensureServiceBound();

        BaseDownloadTask task = FileDownloader.getImpl()
                .create(url)
                .removeAllHeaders("Host")
                .setCallbackProgressMinInterval(10 * 1000)
                .setCallbackProgressTimes(100)
                .setPath(path)
                .setTag((Object) url)
                .setWifiRequired(wifiRequired)
                .setListener(listener)
                .setAutoRetryTimes(1);
        if (fineUrlHandler != null) {
            // The served downloader has no URL updater: a failed source is retried here with the
            // updater's next url, while it has one.
            task.addFinishListener(finished -> {
                // Only an error finish counts. The retry receives the same updater and listener,
                // so fallbacks chain until b() returns false. The retry's id is not returned to
                // anyone.
                if (finished.getStatus() == FileDownloadStatus.error && fineUrlHandler.b(finished.getUrl())) {
                    enqueueTask(path, fineUrlHandler.a(finished.getUrl()), fineUrlHandler, listener, wifiRequired);
                }
            });
        }
        return task.start();
    }

    /**
     * Starts binding the service when it is not connected, without waiting. Any exception is
     * printed and swallowed, so the download call still goes ahead.
     */
    private static void ensureServiceBound() {
        try {
            FileDownloader fileDownloader = FileDownloader.getImpl();
            if (!fileDownloader.isServiceConnected()) {
                fileDownloader.bindService(new Runnable() {
                    @Override
                    public void run() {
                        // nothing to do once the service is bound
                    }
                });
            }
        } catch (Exception e) {
            // A failure here does not stop the caller.
            e.printStackTrace();
        }
    }

    private static File getAvailableFile(String targetFile, int index) {
        // Builds "base-(n).ext" from the name, e.g. "pic.jpeg" at index 1 gives "pic-(1).jpeg".
        // Past index 100 the digest of the original name replaces the number.
        String filename = FilenameUtils.getBaseName(targetFile) + "-(" + (index > 100 ? CryptoUtils.digest(targetFile) : String.valueOf(index)) + ")." + FilenameUtils.getExtension(targetFile);
        File file = new File(AppStore.getDownloadPath(), filename);
        if (file.exists()) {
            // Recurses with the next index until a free name is found.
            return getAvailableFile(targetFile, index + 1);
        }
        return file;
    }

    public static void showNotification(int id, String title, String content, String url, PendingIntent pendingIntent) {
        // Only network URIs get a notification; anything else returns without posting.
        if (!UriUtil.isNetworkUri(Uri.parse(url))) {
            return;
        }
        Context appContext = com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "download");
        // A silent notification that alerts once; tapping it fires the given pendingIntent.
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setContentTitle(title).setContentText(content)
                .setSound(null).setOnlyAlertOnce(true).setSmallIcon(R.drawable.mipush_small_notification);
        builder.setContentIntent(pendingIntent);

        PushManager2.getInstance().notify(id, builder.build());
    }

    /**
     * Returns null until init has run.
     */
    public static DownloadListener getDownloadListener() {
        return downloadListener;
    }
}
