/*
 * Wraps one MediaMetadataRetriever for a video file. setOnPreparedListener opens the file and
 * reads its duration on an io thread, and getFrameCount stays 0 until that succeeds with a
 * positive duration. requestFrame reads one frame per call on an io thread and delivers the full
 * frame plus an optionally scaled copy on the main thread. Every use of the retriever holds its
 * lock, and release sets released under that same lock, so work still in flight after release
 * delivers nothing.
 */
package cn.galbelor.zuiyouLite.ui.publish.edit;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reads frames of a local video for the cover picker: FRAME_COUNT frames spread evenly over the
 * video, frame i at duration * i / FRAME_COUNT. Reading runs in the background; listeners hear on
 * the main thread.
 */
public class VideoFrameLoader {

    /**
     * Frames offered per video (also the slots of VideoFrameSeekBar).
     */
    public static final int FRAME_COUNT = 10;

    public interface OnPreparedListener {
        void onPrepared(VideoFrameLoader loader);
    }

    public interface OnFrameLoadedListener {
        void onLoaded(int index, Bitmap originalFrame, Bitmap displayFrame);
    }

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private final String videoPath;
    private long durationMs;
    private boolean prepared;
    private boolean released;

    public VideoFrameLoader(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Opens the video in the background; the listener hears once it is open, even if it could
     * not be read (then there are no frames).
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // Setting the listener is what starts opening the file.
        Observable.just(videoPath)
                .map(path -> {
                    try {
                        synchronized (retriever) {
                            retriever.setDataSource(path);
                            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // A missing duration leaves durationMs at 0.
                            durationMs = duration == null ? 0 : Long.parseLong(duration);
                        }
                    } catch (RuntimeException e) {
                        // A bad path or an unparsable duration ends here as 0, so getFrameCount
                        // reports no frames.
                        durationMs = 0;
                    }
                    // Set even after a failure, so the listener always hears once unless release
                    // came first.
                    prepared = true;
                    return this;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loader -> {
                    if (!released) listener.onPrepared(loader);
                }, throwable -> {
                });
    }

    public int getFrameCount() {
        return prepared && durationMs > 0 ? FRAME_COUNT : 0;
    }

    /**
     * displayWidth -1 keeps the original size for the display frame too; exact picks the frame
     * closest to the time rather than the nearest key frame.
     */
    public void requestFrame(final int index, final int displayWidth, final boolean exact, final OnFrameLoadedListener listener) {
        Observable.just(index)
                .map(i -> {
                    // Times are in microseconds, and the multiplication comes before the division
                    // to keep precision. A 20000 ms video at index 3 asks for 20000 * 1000 * 3 /
                    // 10 = 6,000,000 µs, which is 6 s in. Before preparation durationMs is 0, so
                    // every index asks for time 0.
                    long timeUs = durationMs * 1000L * i / FRAME_COUNT;
                    Bitmap frame;
                    synchronized (retriever) {
                        // Checked inside the lock so a released retriever is never asked for a
                        // frame. The empty array then means no callback.
                        if (released) return new Bitmap[0];
                        frame = retriever.getFrameAtTime(timeUs, exact ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    }
                    // When there is no frame at that time, nothing is delivered either.
                    if (frame == null) return new Bitmap[0];
                    // With displayWidth 0 or less, the display frame is the same bitmap as the
                    // original.
                    Bitmap display = frame;
                    if (displayWidth > 0 && frame.getWidth() > 0) {
                        // The height keeps the aspect ratio: a 1280x720 frame at width 120 gives
                        // 720 * 120 / 1280 = 67. It is at least 1 so a very wide frame still makes
                        // a valid bitmap.
                        int height = Math.max(1, frame.getHeight() * displayWidth / frame.getWidth());
                        display = Bitmap.createScaledBitmap(frame, displayWidth, height, true);
                    }
                    return new Bitmap[]{frame, display};
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(frames -> {
                    // A result that arrives after release is dropped.
                    if (!released && frames.length == 2) listener.onLoaded(index, frames[0], frames[1]);
                }, throwable -> {
                });
    }

    public void release() {
        // Taking the lock waits for any frame read in progress before the retriever is closed.
        synchronized (retriever) {
            released = true;
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
                // Newer platforms declare the exception; the retriever is closed either way.
            }
        }
    }
}
