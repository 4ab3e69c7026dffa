/*
 * Keeps one app-wide instance and a map from request id to the in-flight data source. loadImage
 * closes any earlier source for the id, starts an encoded fetch and subscribes a
 * BigImageLoadListener. The listener's hooks hop to the main thread before reaching the caller's
 * callback. When a load ends, its map entry is removed only if no newer load has replaced it.
 */
package cn.galbelor.zuiyouLite.widget.bigImage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * Loads whole image files through Fresco's encoded pipeline. A new load under the same request id
 * cancels the one before it.
 */
public class BigImageLoader {

    private static BigImageLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<DataSource<CloseableReference<PooledByteBuffer>>> requests = new SparseArray<>();

    private BigImageLoader() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized BigImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BigImageLoader();
        }
        return instance;
    }

    public void loadImage(final int requestId, Uri uri, final ImageLoadCallback callback) {
        DataSource<CloseableReference<PooledByteBuffer>> previous = requests.get(requestId);
        if (previous != null) {
            // Closing cancels the earlier fetch under this id.
            previous.close();
        }
        final DataSource<CloseableReference<PooledByteBuffer>> source =
                Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), true);
        requests.put(requestId, source);
        // CallerThreadExecutor runs the listener on whichever thread delivers the result, so the
        // file copy in BigImageLoadListener runs there too; each hook posts to mainHandler before
        // touching the callback.
        source.subscribe(new BigImageLoadListener(uri) {
            @Override
            protected void onProgress(final int progress) {
                // Progress is posted as-is; done is not called because the load is still running.
                mainHandler.post(() -> callback.onProgress(progress));
            }

            @Override
            protected void onSuccess(final File file) {
                mainHandler.post(() -> {
                    done(requestId, source);
                    callback.onSuccess(file);
                });
            }

            @Override
            protected void onFail(final Throwable throwable) {
                mainHandler.post(() -> {
                    done(requestId, source);
                    callback.onFailure(throwable);
                });
            }
        }, CallerThreadExecutor.getInstance());
    }

    private void done(int requestId, DataSource<CloseableReference<PooledByteBuffer>> source) {
        // This is an identity check. If loadImage has since stored a newer source under this id,
        // that entry stays. Example: when load A and then load B run under id 7, A's late result
        // leaves B mapped.
        if (requests.get(requestId) == source) {
            requests.remove(requestId);
        }
    }
}
