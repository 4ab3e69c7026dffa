/*
 * Lets the user pick one frame of a video as its cover and returns that frame, saved as a jpg, to
 * the calling activity. A caller starts it through open, and onCreate then wires the close and ok
 * buttons, a frame loader for the video path and a frame seek bar. When the loader is prepared it
 * shows frame 0, or a toast if there are no frames. Each seek bar move requests that frame index,
 * and the result is drawn into both the large image and the seek bar. Ok saves whatever bitmap the
 * image holds and returns its path with RESULT_OK, while close finishes without setting a result.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import cn.galbelor.base.util.BitmapUtils;
import cn.galbelor.base.util.FileUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.publish.edit.VideoFrameLoader;
import cn.galbelor.zuiyouLite.ui.publish.edit.VideoFrameSeekBar;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

public class ActivitySelectCover extends BaseActivity implements View.OnClickListener {

    /**
     * Private, so only open can put the video path into the intent that initActivity reads.
     */
    private static final String KEY_VIDEO_PATH = "key_video_path";
    /**
     * Extra key under which the saved jpg path is returned in the result intent, read by the
     * caller in onActivityResult.
     */
    public static final String KEY_OUTPUT_COVER_PATH = "key_cover_path";
    /**
     * Request code the caller receives in onActivityResult for this screen.
     */
    public static final int REQUEST_CODE_COVER = 10;

    @BindView(R.id.select_cover_close)
    View close;

    @BindView(R.id.select_cover_ok)
    View ok;

    @BindView(R.id.video_frame)
    ImageView mVideoFrameImage;

    @BindView(R.id.video_frame_seekbar)
    VideoFrameSeekBar mVideoFrameSeekBar;

    /**
     * Read once from the intent in initActivity; getStringExtra gives null if the activity was
     * started without this extra.
     */
    private String videoPath;

    /**
     * Created in initActivity and released in onDestroy; both the prepared callback and the seek
     * bar reach frames only through it.
     */
    private VideoFrameLoader mVideoFrameLoader;

    public static void open(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, ActivitySelectCover.class);
        intent.putExtra(KEY_VIDEO_PATH, videoPath);
        activity.startActivityForResult(intent, REQUEST_CODE_COVER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cover);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate stopped before initActivity created the loader.
        if (mVideoFrameLoader != null) {
            mVideoFrameLoader.release();
        }
    }

    private void initActivity() {

        close.setOnClickListener(this);
        ok.setOnClickListener(this);

        videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);

        mVideoFrameLoader = new VideoFrameLoader(videoPath);
        mVideoFrameLoader.setOnPreparedListener(new VideoFrameLoader.OnPreparedListener() {
            @Override
            public void onPrepared(VideoFrameLoader loader) {
                // With zero frames nothing is drawn, so the image stays empty and the user only
                // sees the toast.
                if (loader.getFrameCount() > 0) {
                    loadFrame(0);
                } else {
                    ToastUtil.show(StringRes.getString(R.string.activityselectcover_1001));
                }
            }
        });

        // Indices reported by the seek bar go straight to loadFrame, so both views must work on
        // the same video path.
        mVideoFrameSeekBar.init(this, videoPath, 0);
        mVideoFrameSeekBar.setListener(new VideoFrameSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int index) {
                loadFrame(index);
            }
        });
    }

    private void loadFrame(final int index) {

        // The original frame, not the display frame, is put into the image, and that is the bitmap
        // saveCover later writes; the null checks cover fields that unbind sets to null.
        mVideoFrameLoader.requestFrame(index, -1, true, new VideoFrameLoader.OnFrameLoadedListener() {
            @Override
            public void onLoaded(int index, Bitmap originalFrame, Bitmap displayFrame) {
                if (mVideoFrameImage != null) {
                    mVideoFrameImage.setImageBitmap(originalFrame);
                }

                if (mVideoFrameSeekBar != null) {
                    mVideoFrameSeekBar.setFrameBitmap(index, originalFrame);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other view id is ignored.
        switch (v.getId()) {
            case R.id.select_cover_close:
                finish();
                break;
            case R.id.select_cover_ok:
                saveCover();
                break;
        }
    }

    // Writes the shown frame to a new jpg off the main thread and returns its path as the result.
    private void saveCover() {

        // Dismissed in both onError and onNext, so the progress indicator closes on success and on
        // failure.
        ProgressHub.show(this);

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The cover is whatever bitmap the image currently holds, that is the last frame
                // delivered by loadFrame.
                BitmapDrawable drawable = (BitmapDrawable) mVideoFrameImage.getDrawable();
                Bitmap bitmap = drawable.getBitmap();

                // A random UUID name gives each save a new file, for example <download
                // dir>/<uuid>.jpg, so earlier covers are never overwritten.
                String coverPath = AppStore.getStorageSettings().resetDownloadPath() + UUID.randomUUID().toString() + ".jpg";

                try {
                    BitmapUtils.saveBitmap(coverPath, bitmap);
                    // Success is judged by the file existing after saveBitmap; if it is absent, an
                    // error carrying string 1002 is raised instead of a path.
                    if (!FileUtil.fileExists(coverPath)) {
                        subscriber.onError(new IllegalStateException(StringRes.getString(R.string.activityselectcover_1002)));
                    } else {
                        subscriber.onNext(coverPath);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the missing-file case and any thrown exception end here with the
                        // same toast, and the screen stays open so the user can retry.
                        ProgressHub.dismiss(ActivitySelectCover.this);
                        ToastUtil.show(StringRes.getString(R.string.activityselectcover_1003));
                    }

                    @Override
                    public void onNext(String s) {
                        ProgressHub.dismiss(ActivitySelectCover.this);
                        Intent intent = new Intent();
                        intent.putExtra(KEY_OUTPUT_COVER_PATH, s);
                        // Only this success path sets a result before finishing, so close returns
                        // without a cover path.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }
}
