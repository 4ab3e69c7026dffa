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
import com.liulishuo.filedownloader.g.c;
import com.liulishuo.filedownloader.g.f;
import com.liulishuo.filedownloader.i;
import com.liulishuo.filedownloader.q;

import java.io.File;

public class FileDownloadHelper {

    private static final com.liulishuo.filedownloader.e.b<DownloadNotification> listenerPool = new com.liulishuo.filedownloader.e.b<>();
    private static DownloadListener downloadListener;

    public static void init(Application application) {
        // Written before the downloader is configured below.
        com.liulishuo.filedownloader.g.d.a = false;

        // Created once, so repeated init calls keep getDownloadListener returning the same
        // instance.
        if (downloadListener == null) {
            downloadListener = new DownloadListener();
        }

        f.q(NetworkConfig.getInstance().getConfig());

        q.a(application).a(new com.liulishuo.filedownloader.a.a_2() {
            @Override
            public int a(int downloadId, String url, String path, long totalBytes) {
                // URLs containing this host always get 1 instead of the default result.
                if (url.contains("video-cdn.example")) {
                    return 1;
                }
                return super.a(downloadId, url, path, totalBytes);
            }
        }).a(new c.d() {
            @Override
            public int a(int downloadId, String url, String path, boolean isDirectory) {
                // The id ignores downloadId and the passed path; only url and isDirectory matter.
                return a(url, path, isDirectory);
            }

            @Override
            public int a(String url, String path, boolean isDirectory) {
                if (isDirectory) {
                    // Directory tasks hash "<url>@dir", so they never share an id with the file
                    // task for the same url.
                    path = f.a("%s@dir", url);
                } else {
                    path = f.a("%s", url);
                }
                // Same route as computeTaskId callers elsewhere, so ids agree for equal URLs.
                return FileDownloadHelper.computeTaskId(path);
            }
        }).a(downloadListener).a(1).a();

    }

    public static com.liulishuo.filedownloader.e.b<DownloadNotification> getListenerPool() {
        // Called only for its side effect; the result is discarded.
        PushManager2.getInstance();
        return listenerPool;
    }

    public static void download(String imageUrl) {
        downloadWithListener(imageUrl, new DownloadNotificationHandler(imageUrl));
    }

    public static void downloadWithListener(String imageUrl, i listener) {
        ensureServiceBound();

        // The name is taken from the URL path; an empty result falls back to the current time in
        // milliseconds.
        String targetFile = org.apache.commons.io.c.c(Uri.parse(imageUrl).getPath());

        if (TextUtils.isEmpty(targetFile)) {
            targetFile = String.valueOf(System.currentTimeMillis());
        }
        // Any name without ".jpeg" gets it appended, so "a.png" becomes "a.png.jpeg".
        if (!targetFile.contains(".jpeg")) {
            targetFile += ".jpeg";
        }
        File file = new File(AppStore.getDownloadPath(), targetFile);
        // An existing file is never overwritten; a numbered sibling is used instead.
        if (file.exists()) {
            file = getAvailableFile(targetFile, 1);
        }

        q.a().a(imageUrl)
                .a(file.getAbsolutePath())
                .a((Object) imageUrl)
                .a(listener)
                .c();
    }


    /**
     * Equal URLs always yield the same id, which lets status lookups find the task enqueued
     * earlier.
     */
    public static int computeTaskId(String url) {
        String path = f.a("%s", url);
        path = f.e(path);
        return path.hashCode();
    }

    public static int enqueue(String path, String url, MediaFileDownloadListener listener) {
        return enqueueTask(path, url, null, listener, false);
    }

    public static int enqueueWithParams(String path, String url, ResourceUrlUpdater fineUrlHandler, MediaFileDownloadListener listener) {
        return enqueueTask(path, url, fineUrlHandler, listener, false);
    }

    public static int enqueueForced(String path, String url, ResourceUrlUpdater fineUrlHandler, MediaFileDownloadListener listener) {
        return enqueueTask(path, url, fineUrlHandler, listener, true);
    }

    private static int enqueueTask(String path, String url, ResourceUrlUpdater fineUrlHandler, MediaFileDownloadListener listener, boolean forceUpdate) {
        ensureServiceBound();

        return q.a()
                .a(url, fineUrlHandler)
                .b("Host")
                .a(10 * 1000)
                .b(100)
                .a(path)
                .a((Object) url)
                .a(forceUpdate)
                .a(listener)
                .c(1)
                .c();
    }

    /**
     * Exceptions are printed and swallowed so the enqueue that follows still runs.
     */
    private static void ensureServiceBound() {
        try {
            q fileDownloader = q.a();
            if (!fileDownloader.d()) {
                fileDownloader.a(new Runnable() {
                    @Override
                    public void run() {
                        // nothing to do once the service is bound
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File getAvailableFile(String targetFile, int index) {
        // "cat.jpeg" with index 2 gives "cat-(2).jpeg"; past 100 the digest of the name replaces
        // the number.
        String filename = org.apache.commons.io.c.d(targetFile) + "-(" + (index > 100 ? CryptoUtils.digest(targetFile) : String.valueOf(index)) + ")." + org.apache.commons.io.c.e(targetFile);
        File file = new File(AppStore.getDownloadPath(), filename);
        if (file.exists()) {
            return getAvailableFile(targetFile, index + 1);
        }
        return file;
    }

    public static void showNotification(int id, String title, String content, String url, PendingIntent pendingIntent) {
        // Returns without posting unless the parsed URI passes this check.
        if (!com.facebook.common.util.d.b(Uri.parse(url))) {
            return;
        }
        Context appContext = c.a();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "download");
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setContentTitle(title).setContentText(content)
                .setSound(null).setOnlyAlertOnce(true).setSmallIcon(R.drawable.mipush_small_notification);
        builder.setContentIntent(pendingIntent);

        PushManager2.getInstance().notify(id, builder.build());
    }

    public static DownloadListener getDownloadListener() {
        return downloadListener;
    }
}
