/*
 * Opens the image picker screen (ActivitySelectImage) and turns its result back into the app's
 * media objects. Each start method first takes a short static launch lock so rapid repeated taps
 * start only one picker, then configures the Matisse builder, then starts the activity for a
 * result. The configuration is not carried in the Intent, so it has to be done before
 * startActivityForResult. On return, getResults reads the selected ResultItems from the result
 * Intent, and toLocalMedia maps them to LocalMedia.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectimg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.melsania.image.PickerImageEngine;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.filter.VideoSizeFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelectImageLauncher {

    /**
     * Set while a launch is in progress and cleared 400 ms later by a task posted to the Android
     * main thread.
     */
    private static boolean launching = false;

    /* 400ms内防止重复启动: 返回true表示可以启动, false表示正在启动中 */
    private static boolean acquireLaunchLock() {
        if (launching) {
            return false;
        }
        launching = true;
        // The reset is timed rather than tied to the activity actually opening, so a launch
        // attempted after 400 ms goes through even if the first picker is still starting.
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                launching = false;
            }
        }, 400L, TimeUnit.MILLISECONDS);
        return true;
    }

    /**
     * Configures images only, up to maxCount, with the given items preselected. The builder
     * chain's result is not kept; SelectImageAdapter reads the image engine back through
     * SelectionSpec.getInstance().
     */
    private static void configureMatisse(Activity context, List<ResultItem> selected, int maxCount) {


        Matisse.from(context)
                .choose(MimeType.ofImage(), false)
                .nightMode(false)
                .countable(true)
                .capture(true)
                .maxSelectable(maxCount)
                .addFilter(new VideoSizeFilter(300 * 1024 * 1024, 30 * 1000 * 3 * 20))
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .withSelected(selected)
                .showSingleMediaType(true)
                .imageEngine(new PickerImageEngine());

    }

    public static void startSelect(Activity context, List<ResultItem> selected, int maxCount, int requestCode) {

        // When the lock is refused, this returns without starting an activity, so no result
        // arrives later.
        if (!acquireLaunchLock()) {
            return;
        }

        configureMatisse(context, selected, maxCount);
        Intent intent = new Intent(context, ActivitySelectImage.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static ArrayList<ResultItem> getResults(Intent data) {
        if (data == null) {
            return null;
        }
        // Returns null when the Intent lacks this extra as well as when data itself is null, so
        // callers must handle both.
        ArrayList<ResultItem> selected = data.getParcelableArrayListExtra("extra_result_selection");
        return selected;
    }

    public static List<LocalMedia> toLocalMedia(Intent data) {
        List<ResultItem> results = getResults(data);
        List<LocalMedia> localMedias = new ArrayList<>();
        // Missing results produce an empty list, never null.
        if (results == null) {
            return localMedias;
        }
        for (ResultItem item : results) {
            LocalMedia media = new LocalMedia();
            // The long id is narrowed to int, so values outside the int range keep only their low
            // 32 bits.
            media.mediaID = (int)item.id;
            media.path = item.path;
            media.mimeType = item.mimeType;
            media.width = item.width;
            media.height = item.height;
            // Type defaults to 2 and becomes 1 when the MIME type contains "video"; for example,
            // "video/mp4" gives 1, while "image/jpeg" or a null type gives 2.
            media.type = 2;
            if (item.mimeType != null && item.mimeType.contains("video")) {
                media.type = 1;
            }
            localMedias.add(media);
        }
        return localMedias;
    }

    /**
     * Same as startSelect except that every media type is offered and nothing is preselected; the
     * configuration is written inline instead of going through configureMatisse.
     */
    public static void startSelectAll(Activity activity,int requestCode, int maxCount){
        if (!acquireLaunchLock()) {
            return;
        }

        Matisse.from(activity)
                .choose(MimeType.ofAll(), false)
                .nightMode(false)
                .countable(true)
                .capture(true)
                .maxSelectable(maxCount)
                .addFilter(new VideoSizeFilter(300 * 1024 * 1024, 30 * 1000 * 3 * 20))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.6f)
                .withSelected(new ArrayList<>())
                .showSingleMediaType(true)
                .imageEngine(new PickerImageEngine());
        Intent intent = new Intent(activity, ActivitySelectImage.class);
        activity.startActivityForResult(intent,requestCode);
    }

}
