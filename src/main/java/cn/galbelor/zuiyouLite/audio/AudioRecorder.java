/*
 * start launches a worker thread that runs record. record opens an AudioRecord, writes a 44-byte
 * placeholder, copies buffers to the file (scaled, and capped when a limit is set), then seeks
 * back and writes the real WAV header. stop and release only set the volatile stopRequested flag
 * that the loop checks; stop can also wait for the thread. Errors reach the main thread and go to
 * whichever ErrorListener is set at that moment.
 */
package cn.galbelor.zuiyouLite.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records PCM from the microphone on its own thread into a WAV file. The format is given as
 * (sample rate, channel mask, encoding).
 */
public class AudioRecorder {

    /**
     * Fixed for the instance; its sampleRate, channelMask and encoding feed AudioRecord, the
     * fallback buffer size and the header.
     */
    private final IntTriple format;
    private ErrorListener errorListener;
    /**
     * volatile because the caller's thread writes it and the worker's loop reads it.
     */
    private volatile boolean stopRequested;
    private Thread thread;

    public AudioRecorder(IntTriple format) {
        this.format = format;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Starts writing to path. Samples are scaled by volume. A positive duration from the provider
     * caps the recording length; 0 records until stop.
     */
    public void start(final String path, final float volume, final DurationProvider durationProvider) {
        // A start while the worker is still alive is ignored, so the running recording keeps its
        // path, volume and limit.
        if (thread != null && thread.isAlive()) {
            return;
        }
        // Reset before the thread starts; otherwise a flag left by an earlier stop would end the
        // new loop at once.
        stopRequested = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(path, volume, durationProvider);
            }
        }, "AudioRecorder");
        thread.start();
    }

    /**
     * True when no recording thread is running.
     */
    public boolean isFinished() {
        return thread == null || !thread.isAlive();
    }

    /**
     * Ends the recording and waits up to waitMillis (0: until done) for the file to be complete.
     */
    public void stop(int waitMillis) {
        stopRequested = true;
        Thread t = thread;
        // A thread joining itself would block, so a stop called from the worker only sets the
        // flag.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(waitMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so code further up the caller's stack still sees it.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void release() {
        stopRequested = true;
        // Does not wait: the worker sees the flag and finishes the file on its own, and any error
        // it reports later finds errorListener null.
        thread = null;
        errorListener = null;
    }

    private void record(String path, float volume, DurationProvider durationProvider) {
        // The channel count is the number of bits set in the mask (two for a stereo mask);
        // Math.max keeps it at 1 or more.
        int channels = Math.max(1, Integer.bitCount(format.channelMask));
        // Any encoding other than 8-bit PCM is counted as 16 bits per sample.
        int bits = format.encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        long maxBytes = 0;
        // Called once, on the worker. A null provider or a non-positive duration leaves maxBytes
        // at 0, which the loop treats as no limit.
        long maxMillis = durationProvider == null ? 0 : durationProvider.getDurationMillis();
        if (maxMillis > 0) {
            maxBytes = AudioMath.alignedByteCount(maxMillis, format.sampleRate, channels);
        }

        AudioRecord audioRecord = null;
        RandomAccessFile out = null;
        try {
            int bufferSize = AudioRecord.getMinBufferSize(format.sampleRate, format.channelMask, format.encoding);
            // getMinBufferSize returns a negative error code for unsupported parameters. The
            // fallback is 100 ms of audio: 44100 Hz stereo 16-bit gives 44100*2*16/8/10 = 17640
            // bytes.
            if (bufferSize <= 0) {
                bufferSize = format.sampleRate * channels * bits / 8 / 10;
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, format.sampleRate,
                    format.channelMask, format.encoding, bufferSize);
            // A recorder that failed to set up becomes an exception, so the finally block releases
            // it and the listener is told.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }

            out = new RandomAccessFile(path, "rw");
            // Truncates an older file at path so no stale bytes remain after the new data.
            out.setLength(0);
            // Reserves room for the header, because the data length is known only when the loop
            // ends.
            out.write(new byte[44]);

            audioRecord.startRecording();
            byte[] buffer = new byte[bufferSize];
            long written = 0;
            // Runs until stop or release sets the flag or, when a limit is set, until maxBytes
            // bytes are written.
            while (!stopRequested && (maxBytes <= 0 || written < maxBytes)) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IOException("AudioRecord read error " + read);
                }
                // A zero-length read carries no data and is simply retried.
                if (read == 0) {
                    continue;
                }
                // Trims the last chunk so the file ends exactly at maxBytes: with maxBytes 1000,
                // written 900 and read 200, only 100 bytes are kept and the loop ends.
                if (maxBytes > 0 && written + read > maxBytes) {
                    read = (int) (maxBytes - written);
                }
                // 8-bit data is written unscaled, and a volume of exactly 1.0 skips the loop.
                if (bits == 16 && volume != 1.0F) {
                    scale(buffer, read, volume);
                }
                out.write(buffer, 0, read);
                written += read;
            }
            audioRecord.stop();
            // The header goes in after the loop, once written holds the final data length.
            writeHeader(out, written, channels, bits);
        } catch (final Throwable throwable) {
            // Any failure, including one during setup, goes to the listener on the main thread;
            // the worker does not rethrow.
            notifyError(throwable);
        } finally {
            // Releases the microphone and closes the file whether recording ended normally or not.
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Reads the buffer as little-endian signed 16-bit samples; an odd trailing byte is left as is.
     */
    private static void scale(byte[] buffer, int length, float volume) {
        for (int i = 0; i + 1 < length; i += 2) {
            // The low byte is masked to stay unsigned, and the short cast restores the sign: bytes
            // 0x10 and 0x27 give 10000.
            int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            // Clamps to the 16-bit range instead of wrapping, so 30000 at volume 1.5 becomes
            // 32767, not a negative value.
            sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int) (sample * volume)));
            buffer[i] = (byte) sample;
            buffer[i + 1] = (byte) (sample >> 8);
        }
    }

    /**
     * Overwrites the placeholder with the 44-byte RIFF/WAVE header: a 16-byte fmt chunk with PCM
     * tag 1, then the data chunk size.
     */
    private void writeHeader(RandomAccessFile out, long dataLength, int channels, int bits) throws IOException {
        // Bytes per second; 44100 Hz, 2 channels and 16 bits give 176400.
        int byteRate = format.sampleRate * channels * bits / 8;
        out.seek(0);
        out.writeBytes("RIFF");
        // The RIFF size counts everything after the first 8 bytes: 36 header bytes plus the data.
        writeIntLE(out, (int) (36 + dataLength));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        writeIntLE(out, 16);
        writeShortLE(out, 1);
        writeShortLE(out, channels);
        writeIntLE(out, format.sampleRate);
        writeIntLE(out, byteRate);
        // Block align is the bytes per sample frame, for example 4 for 16-bit stereo.
        writeShortLE(out, channels * bits / 8);
        writeShortLE(out, bits);
        out.writeBytes("data");
        writeIntLE(out, (int) dataLength);
    }

    /**
     * WAV fields are little-endian, so the lowest byte goes first; RandomAccessFile.writeInt would
     * write them big-endian.
     */
    private static void writeIntLE(RandomAccessFile out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    private static void writeShortLE(RandomAccessFile out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /**
     * errorListener is read only when the Runnable runs, so a release in between drops the
     * callback.
     */
    private void notifyError(final Throwable throwable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ErrorListener listener = errorListener;
                if (listener != null) {
                    listener.onError(throwable);
                }
            }
        });
    }

    public interface ErrorListener {
        void onError(Throwable throwable);
    }

    public interface DurationProvider {
        long getDurationMillis();
    }
}
