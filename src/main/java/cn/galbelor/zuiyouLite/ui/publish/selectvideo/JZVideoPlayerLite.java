/*
 * Video player view built on p that plays a local file picked for publishing and calls j.a with a
 * stored start time once seek-bar progress reaches an end percentage. setVideoInfo runs first: it
 * passes the path to setUp, reads the clip's rotation from file metadata, and then stores the
 * duration and shows the bottom bar. refreshPlayInfo then sets the start time and end point, and
 * it needs the duration from setDuration to turn the end time into a percentage. The rotation
 * reader is created once per view and reused for each path.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectvideo;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import cn.jzvd.j;
import cn.jzvd.n;
import cn.jzvd.p;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.TouchListenerAdapter;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.TouchListenerLayout;

public class JZVideoPlayerLite extends p {

    /**
     * Passed to j.a whenever progress reaches the end point. It starts at 0 and is replaced by
     * refreshPlayInfo.
     */
    private int startTime; //开始时长
    /**
     * End point as a percentage of the clip (0–100). The default of 100 stands for the whole clip.
     */
    private int endProgress; //结束进度

    private MediaMetadataRetriever retriever;

    public JZVideoPlayerLite(Context context) {
        super(context);
        initPlayerLiteValue();
    }

    public JZVideoPlayerLite(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayerLiteValue();
    }

    /**
     * Relies on the layout from getLayoutId holding a view with id lite_listener. Its press
     * listener only defers to the adapter's default behaviour.
     */
    private void initPlayerLiteValue() {
        retriever = new MediaMetadataRetriever();
        endProgress = 100;
        startTime = 0;

        TouchListenerLayout touchListenerLayout = findViewById(R.id.lite_listener);
        touchListenerLayout.setOnPressListener(new TouchListenerAdapter(){
            @Override
            public void onPressDown() {
                super.onPressDown();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_play_lite;
    }

    /**
     * 设置视频播放信息
     *
     * @param videoPath
     * @param duration
     */
    public void setVideoInfo(String videoPath, long duration) {
        setVideoPath(videoPath);
        setDuration(duration);
    }

    public void setVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        setUp("file://" + videoPath, 2, "");
        videoRotation = testVideoRotation(videoPath);
        setBottomLayoutShow(false);
    }

    public void setDuration(long duration) {
        // A zero duration or a layout without the total-time view leaves videoDuration unchanged
        // and the bar hidden.
        if (duration == 0 || totalTimeTextView == null) {
            return;
        }
        totalTimeTextView.setText(n.a(duration));
        videoDuration = duration;
        setBottomLayoutShow(true);
    }

    public void setBottomLayoutShow(Boolean visible) {
        if (bottomContainer == null) {
            return;
        }
        bottomContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the rotation in degrees from file metadata, for example "90" gives 90. It returns 0
     * for an empty path, below API 17 where the key is not read, when the key is absent, or on any
     * exception, including non-numeric text.
     */
    private int testVideoRotation(String videoPath) {
        int rotation = 0;
        try {
            if (TextUtils.isEmpty(videoPath)) {
                return rotation;
            }

            retriever.setDataSource(videoPath);
            String rotationStr = null;

            if (Build.VERSION.SDK_INT >= 17) {
                rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            }

            rotation = TextUtils.isEmpty(rotationStr) ? 0 : Integer.valueOf(rotationStr);
        } catch (Exception e) {

        }
        return rotation;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);

        // With the default end of 100, the jump happens once progress reaches 98 rather than
        // waiting for 100.
        if (endProgress == 100 && progress >= 98) {
            j.a(startTime);
            return;
        }

        if (progress >= endProgress) {
            j.a(startTime);
        }
    }

    void refreshPlayInfo(int startTime, int endTime) {
        this.startTime = startTime;
        // Converts an end time into the percentage that onProgressChanged compares against. For
        // example, endTime 5000 with videoDuration 20000 gives 0.25 × 100 = 25.
        endProgress = (int) (((float) endTime / (float) videoDuration) * 100);
    }
}
