// Stand-in for ExoPlayer 2.9 (not served here): reads local files itself and hands every other
// URI scheme to the base data source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class DefaultDataSource extends BaseDataSource {
    private final DataSource baseDataSource;
    private DataSource fileOrBase;
    private RandomAccessFile file;
    private Uri uri;

    DefaultDataSource(Context context, DataSource baseDataSource) {
        super(false);
        this.baseDataSource = baseDataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        String scheme = uri.getScheme();
        // Only null and file schemes are read here; asset, content and every other scheme go to
        // the base source, whereas ExoPlayer's DefaultDataSource routes them to dedicated sources.
        if (scheme == null || "file".equals(scheme)) {
            transferInitializing(dataSpec);
            file = new RandomAccessFile(uri.getPath(), "r");
            file.seek(dataSpec.position);
            transferStarted(dataSpec);
            long remaining = file.length() - dataSpec.position;
            return dataSpec.length != -1 ? Math.min(dataSpec.length, remaining) : remaining;
        }
        fileOrBase = baseDataSource;
        return baseDataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (fileOrBase != null) {
            return fileOrBase.read(buffer, offset, readLength);
        }
        int read = file.read(buffer, offset, readLength);
        if (read > 0) {
            bytesTransferred(read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (fileOrBase != null) {
            fileOrBase = null;
            baseDataSource.close();
        } else if (file != null) {
            file.close();
            file = null;
            transferEnded();
        }
    }
}
