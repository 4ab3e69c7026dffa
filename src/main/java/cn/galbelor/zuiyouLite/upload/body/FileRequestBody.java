/*
 * okhttp asks contentLength for the declared size and calls writeTo to send the bytes. Both read
 * the same file, so if the file changes between the calls, the declared length and the bytes sent
 * differ. Progress goes to the listener after every chunk written to the sink.
 */
package cn.galbelor.zuiyouLite.upload.body;

import cn.galbelor.zuiyouLite.upload.listener.UploadProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Request body that streams a file and reports the bytes sent to an optional listener.
 */
public class FileRequestBody extends RequestBody {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final File file;
    private final UploadProgressListener listener;

    public FileRequestBody(File file, UploadProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return OCTET_STREAM;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // File.length() gives 0 for a missing file. Each writeTo call starts sent from 0, so a
        // rewritten body reports its progress afresh.
        long total = contentLength();
        long sent = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                sent += read;
                if (listener != null) {
                    // The percentage uses integer division on longs: 4096 of 10000 bytes gives
                    // 409600 / 10000 = 40. A zero total reports 100 instead of dividing by zero.
                    listener.onProgress(total, sent, total > 0 ? (int) (sent * 100 / total) : 100);
                }
            }
        }
    }
}
