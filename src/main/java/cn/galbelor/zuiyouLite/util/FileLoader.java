/*
 * Cache hits and empty urls call back synchronously on the caller's thread. Misses go to one
 * background thread and call back through the main-thread handler. Downloads therefore run one at
 * a time. Two loads of the same missing url, made before the first finishes, both download it.
 */
package cn.galbelor.zuiyouLite.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.CryptoUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Small remote files (icons) kept in the app cache under "files/<md5 of url>". load hands the
 * local file to the callback on the main thread: at once from the cache, else after the download;
 * null when the url is empty or the download failed.
 */
public class FileLoader {

    public interface Callback {
        void onLoaded(File file);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A single thread serialises the downloads and keeps the lazy client creation in download from
     * racing.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Created on the first download, only on the executor thread.
     */
    private static OkHttpClient client;

    public static void load(final String url, final Callback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onLoaded(null);
            return;
        }
        final File file = new File(new File(BaseApplication.getAppContext().getCacheDir(), "files"), CryptoUtils.md5(url));
        if (file.exists()) {
            callback.onLoaded(file);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File result = download(url, file) ? file : null;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        });
    }

    /**
     * Downloads into a temporary file that is renamed once complete, so a half file never counts
     * as cached.
     */
    private static boolean download(String url, File file) {
        if (client == null) {
            client = new OkHttpClient();
        }
        // The cache folder may not exist yet. The mkdirs result is ignored, and a missing folder
        // shows up as an exception when the temp file is opened.
        file.getParentFile().mkdirs();
        File temp = new File(file.getPath() + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // A failed rename returns false and leaves the temp file; the next download of that
            // url writes over it.
            return temp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return false;
        }
    }
}
