// Stand-in for ExoPlayer 2.9 (not served here): reads a URL over HttpURLConnection.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.util.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultHttpDataSource extends BaseDataSource implements HttpDataSource {
    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final RequestProperties defaultRequestProperties;

    private DataSpec dataSpec;
    private HttpURLConnection connection;
    private InputStream inputStream;

    /**
     * contentTypePredicate is ignored here; ExoPlayer's source rejects a Content-Type that fails
     * it with an InvalidContentTypeException.
     */
    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener,
                                 int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects,
                                 RequestProperties defaultRequestProperties) {
        super(true);
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.defaultRequestProperties = defaultRequestProperties;
        addTransferListener(listener);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        transferInitializing(dataSpec);
        int responseCode;
        try {
            connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            // allowCrossProtocolRedirects is ignored, so HttpURLConnection follows only
            // same-protocol redirects; ExoPlayer follows cross-protocol ones itself when the flag
            // is true.
            connection.setInstanceFollowRedirects(true);
            if (defaultRequestProperties != null) {
                for (Map.Entry<String, String> property : defaultRequestProperties.getSnapshot().entrySet()) {
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            if (dataSpec.absoluteStreamPosition != 0 || dataSpec.length != -1) {
                String range = "bytes=" + dataSpec.absoluteStreamPosition + "-"
                        + (dataSpec.length != -1 ? String.valueOf(dataSpec.absoluteStreamPosition + dataSpec.length - 1) : "");
                connection.setRequestProperty("Range", range);
            }
            connection.setRequestProperty("User-Agent", userAgent);
            connection.connect();
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri, e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        if (responseCode < 200 || responseCode > 299) {
            Map<String, java.util.List<String>> headers = connection.getHeaderFields();
            closeConnection();
            throw new InvalidResponseCodeException(responseCode, headers, dataSpec);
        }
        try {
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        // A server that ignores the Range header and answers 200 sends the body from byte 0, and
        // that body is returned as is; ExoPlayer skips the first position bytes in that case.
        transferStarted(dataSpec);
        long contentLength = connection.getContentLength();
        return dataSpec.length != -1 ? dataSpec.length : contentLength;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            int read = inputStream.read(buffer, offset, readLength);
            if (read > 0) {
                bytesTransferred(read);
            }
            return read;
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

    @Override
    public Uri getUri() {
        return connection == null ? null : Uri.parse(connection.getURL().toString());
    }

    @Override
    public void close() throws HttpDataSourceException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_CLOSE);
        } finally {
            boolean opened = inputStream != null;
            inputStream = null;
            closeConnection();
            if (opened) {
                transferEnded();
            }
        }
    }

    private void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
