/*
 * Waits for the final result of an encoded-image fetch. It uses Fresco's own disk-cache file when
 * there is one, otherwise it copies the pooled bytes into a file, then reports through a chain of
 * hooks. Pipeline failures and copy failures both end in onFail, which calls onFailure, which
 * calls onFailed; onSuccess calls onLoaded. A subclass that overrides an earlier link in a chain
 * cuts off the later ones.
 */
package cn.galbelor.zuiyouLite.widget.bigImage;

import android.net.Uri;

import cn.galbelor.zuiyouLite.common.image.FrescoHelper;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Subscriber of Fresco's fetchEncodedImage for one image that hands back the image as a file: the
 * pipeline's disk-cache file when there is one, otherwise the bytes written to a file in the image
 * cache folder. Progress is in percent. Callbacks run on the data source's executor.
 * The success and failure hooks go by several names; override one of each.
 */
public abstract class BigImageLoadListener extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {

    private final Uri uri;

    public BigImageLoadListener(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Intermediate results are ignored; only the finished result is turned into a file.
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<PooledByteBuffer> result = dataSource.getResult();
        try {
            // Using the pipeline's cache file avoids a copy when the image is already on disk.
            File file = FrescoHelper.getCachedFile(ImageRequest.fromUri(uri));
            if (file == null || !file.exists()) {
                if (result == null) {
                    onFail(new IllegalStateException("no image data for " + uri));
                    return;
                }
                // The file name is the URI string's hashCode, so a repeated load of the same URI
                // overwrites the earlier copy.
                file = new File(FrescoHelper.getImageCacheDir(), String.valueOf(uri.toString().hashCode()));
                // If the folder still cannot be made, opening the stream throws, and the catch
                // reports the error through onFail.
                file.getParentFile().mkdirs();
                // try-with-resources closes both streams before onSuccess sees the file, so the
                // file is complete by then.
                try (InputStream in = new PooledByteBufferInputStream(result.get());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            onSuccess(file);
        } catch (Exception e) {
            onFail(e);
        } finally {
            // The reference is released on every path, including the early return above, so the
            // pooled memory is given back.
            CloseableReference.closeSafely(result);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // A null cause is replaced so that onFail always receives a Throwable.
        Throwable cause = dataSource.getFailureCause();
        onFail(cause != null ? cause : new IllegalStateException("image load failed: " + uri));
    }

    @Override
    public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // getProgress is a fraction from 0 to 1; e.g. 0.457 becomes 45 because the int cast
        // truncates.
        onProgress((int) (dataSource.getProgress() * 100));
    }

    protected void onProgress(int progress) {
    }

    protected void onSuccess(File file) {
        onLoaded(file);
    }

    protected void onLoaded(File file) {
    }

    protected void onFail(Throwable throwable) {
        onFailure(throwable);
    }

    protected void onFailure(Throwable throwable) {
        onFailed(throwable);
    }

    protected void onFailed(Throwable throwable) {
    }
}
