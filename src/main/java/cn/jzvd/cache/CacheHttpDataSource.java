/*
 * Opens HTTP byte ranges over OkHttp for the player's cache and streams the response body back
 * through read. open first asks the callback whether this url and position may be cached. It then
 * builds the request with the user agent, extra headers, cache control and a Range header, and
 * runs the call synchronously. When the server ignores the range, open skips the unwanted bytes
 * itself. Every failure passes through fail, so the callback hears it before the exception is
 * thrown, and closeQuietly drops the response; the BaseDataSource transfer events bracket open,
 * read and close.
 */
package cn.jzvd.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP data source of the video cache, over OkHttp. Requests carry the range of the DataSpec; the
 * callback decides whether the bytes are worth caching (a refused position fails the open), and
 * hears every error.
 */
public class CacheHttpDataSource extends BaseDataSource implements HttpDataSource {

    private final Call.Factory callFactory;
    private final String userAgent;
    private final long timeoutMs;
    private final CacheCallback callback;
    private final CacheControl cacheControl;
    private final RequestProperties defaultRequestProperties;

    private DataSpec dataSpec;
    private Response response;
    private InputStream responseStream;
    private Uri uri;

    public CacheHttpDataSource(Call.Factory callFactory, String userAgent, long timeoutMs, CacheCallback callback,
                               Object contentTypePredicate, CacheControl cacheControl,
                               RequestProperties defaultRequestProperties) {
        // true marks this as a network source, so transfer listeners such as SourceListener get
        // isNetwork set and act on its events.
        super(true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
        this.cacheControl = cacheControl;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        this.uri = dataSpec.uri;
        String url = dataSpec.uri.toString();
        // The check comes before transferInitializing, so a refused url fires no transfer events
        // at all.
        if (callback != null && !callback.shouldCache(url, (int) dataSpec.position)) {
            throw fail(new HttpDataSourceException("cache refused " + url, dataSpec, HttpDataSourceException.TYPE_OPEN));
        }
        transferInitializing(dataSpec);
        Request.Builder builder = new Request.Builder().url(url).header("User-Agent", userAgent);
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> property : defaultRequestProperties.getSnapshot().entrySet()) {
                builder.header(property.getKey(), property.getValue());
            }
        }
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        // A Range header is sent only when not reading the whole resource. Position 100 with
        // length 50 sends bytes=100-149; position 100 with unknown length (-1) sends bytes=100-.
        if (dataSpec.position != 0 || dataSpec.length != -1) {
            builder.header("Range", "bytes=" + dataSpec.position + "-"
                    + (dataSpec.length != -1 ? String.valueOf(dataSpec.position + dataSpec.length - 1) : ""));
        }
        Call call = callFactory.newCall(builder.build());
        if (timeoutMs > 0) {
            // A positive timeout bounds the whole call; 0 or less leaves the factory's own
            // timeouts in force.
            call.timeout().timeout(timeoutMs, TimeUnit.MILLISECONDS);
        }
        try {
            response = call.execute();
            responseStream = response.body().byteStream();
        } catch (IOException e) {
            closeQuietly();
            throw fail(new HttpDataSourceException("Unable to connect to " + url, e, dataSpec, HttpDataSourceException.TYPE_OPEN));
        }
        int code = response.code();
        if (!response.isSuccessful()) {
            // Headers are copied before closeQuietly, so the exception still carries them after
            // the response is closed.
            Map<String, List<String>> headers = response.headers().toMultimap();
            closeQuietly();
            throw fail(new InvalidResponseCodeException(code, headers, dataSpec));
        }
        // A 200 means the server sent the body from byte 0, so the bytes before the requested
        // position are read and thrown away. A 206 already begins at the position, so nothing is
        // skipped.
        long bytesToSkip = code == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
        try {
            byte[] skipBuffer = new byte[4096];
            while (bytesToSkip > 0) {
                int read = responseStream.read(skipBuffer, 0, (int) Math.min(bytesToSkip, skipBuffer.length));
                // The body ended before the position was reached; this surfaces as an open failure
                // through the catch below.
                if (read == -1) {
                    throw new EOFException();
                }
                bytesToSkip -= read;
            }
        } catch (IOException e) {
            closeQuietly();
            throw fail(new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN));
        }
        // The skipped bytes are never passed to bytesTransferred, so listeners count only the
        // bytes returned to the caller.
        transferStarted(dataSpec);
        long contentLength = response.body().contentLength();
        // A full 200 body counts its length from byte 0, so the skipped prefix is subtracted: 1000
        // bytes at position 300 leaves 700. A range response's length already starts at the
        // position.
        if (code == 200 && contentLength != -1) {
            contentLength -= dataSpec.position;
        }
        // The requested length wins when it is known; otherwise this is the server's length, or -1
        // when the server gave none.
        return dataSpec.length != -1 ? dataSpec.length : contentLength;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            int read = responseStream.read(buffer, offset, readLength);
            // A -1 at end of stream, or 0, is returned without being counted.
            if (read > 0) {
                bytesTransferred(read);
            }
            return read;
        } catch (IOException e) {
            throw fail(new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ));
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        // Every failure path in open clears response, so close after a failed open sends no
        // transferEnded.
        if (response != null) {
            closeQuietly();
            transferEnded();
        }
    }

    /**
     * Returning the exception lets call sites report and throw in one step with throw fail(...).
     */
    private HttpDataSourceException fail(HttpDataSourceException e) {
        if (callback != null) {
            callback.onError(e);
        }
        return e;
    }

    private void closeQuietly() {
        if (response != null) {
            response.close();
            response = null;
        }
        responseStream = null;
    }
}
