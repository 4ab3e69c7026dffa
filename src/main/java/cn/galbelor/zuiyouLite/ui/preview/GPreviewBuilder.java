/*
 * from wraps a fresh intent, each setter adds one extra and returns the builder for chaining, and
 * start sets the target class and launches. The longer start first reports the click and then
 * launches the same way. Extras that are never set are simply absent from the intent.
 */
package cn.galbelor.zuiyouLite.ui.preview;

import android.app.Activity;
import android.content.Intent;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.analytics.track.ViewTracker;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;

import com.solvevio.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Opens GPreviewActivity over a list of images. The setters fill the extras that the activity
 * reads in initData.
 */
public class GPreviewBuilder {

    /**
     * The page indicator: a "2/5" counter or the dot banner.
     */
    public enum IndicatorType {
        /**
         * Stored under "type" as a Serializable extra, which every Java enum is.
         */
        Dot, Number
    }

    private final Activity activity;
    private final Intent intent = new Intent();

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder setData(List<ImageViewInfo> imageInfos) {
        // Copied into an ArrayList because the parcelable list extra needs that type; a null list
        // makes the copy throw.
        intent.putParcelableArrayListExtra("imagePaths", new ArrayList<>(imageInfos));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra("position", currentIndex);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra("type", type);
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        intent.putExtra("isSingleFling", isSingleFling);
        return this;
    }

    public GPreviewBuilder setDrag(boolean isDrag) {
        intent.putExtra("isDrag", isDrag);
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean isFullscreen) {
        intent.putExtra("isFullscreen", isFullscreen);
        return this;
    }

    public void start() {
        intent.setClass(activity, GPreviewActivity.class);
        activity.startActivity(intent);
        // GPreviewActivity runs its own enter animation from the thumbnail rect.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Starts the preview from a post or review image and reports the click: the page the image
     * was opened from also becomes the page of the view records the preview collects.
     */
    public void start(long imageId, long postId, long reviewId, long topicId, int imageCount, String from, String owner, boolean isGif) {
        // Set before the launch so the page is in place when the preview begins recording views.
        ViewTracker.getInstance().setPageName(from);
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("imageId", imageId);
        eventMap.put("img_cnt", imageCount);
        eventMap.put("owner", owner);
        // The gif flag is sent as 1 or 0 rather than as a boolean.
        eventMap.put("gif", isGif ? 1 : 0);
        // Ids of zero or less are left out. Example: a post image with postId 7 and reviewId 0
        // sends pid 7 and no rid.
        if (postId > 0) eventMap.put("pid", postId);
        if (reviewId > 0) eventMap.put("rid", reviewId);
        if (topicId > 0) eventMap.put("tid", topicId);
        // The click is reported before the preview starts.
        Analytics.track(BaseApplication.getAppContext(), "click", "image", from, eventMap);
        start();
    }
}
