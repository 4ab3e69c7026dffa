/*
 * Collects image and video view entries in one process-wide instance and reports them as "view"
 * events when flush is called. The add methods only buffer entries. flush sends images first, then
 * videos, and clears both lists, so each entry is reported at most once. pageName is read when
 * flush runs, so entries are tagged with whatever name is set then, not when they were added. The
 * lists are plain ArrayLists with no locking.
 */
package cn.galbelor.zuiyouLite.analytics.track;

import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;

import com.solvevio.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewTracker {
    public String pageName;
    private ArrayList<ImageViewEntry> imageEntries = new ArrayList<>();
    private ArrayList<VideoViewEntry> videoEntries = new ArrayList<>();


    private ViewTracker() {
    }

    /**
     * The holder class is initialised on the first getInstance call, which gives lazy, once-only
     * creation under the JVM's class initialisation rules.
     */
    private static class InstanceHolder {
        private static final ViewTracker INSTANCE = new ViewTracker();
    }

    public static ViewTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void addImageEntry(ImageViewEntry entry) {
        imageEntries.add(entry);
    }

    public void addVideoEntry(VideoViewEntry entry) {
        videoEntries.add(entry);
    }

    public void flush() {
        flushImages();
        flushVideos();
    }

    private void flushImages() {
        for (ImageViewEntry entry: imageEntries){
            HashMap<String, Object> eventMap = new HashMap<>();
            // Entries without a positive image id or stay time are skipped, and the clear below
            // still drops them.
            if (entry.imageId <= 0) {
                continue;
            }

            eventMap.put("imageId", entry.imageId);

            if (entry.remainTimeMs <= 0) {
                continue;
            }

            eventMap.put("remain_time_ms", entry.remainTimeMs);

            if (!TextUtils.isEmpty(entry.owner)) {
                eventMap.put("owner", entry.owner);
            }
            eventMap.put("st", entry.startTime);
            eventMap.put("et", entry.endTime);
            eventMap.put("imgs_fmt", entry.imgsFormat);

            if (entry.postId > 0) {
                eventMap.put("pid", entry.postId);
            }

            if (entry.resourceId > 0) {
                eventMap.put("rid", entry.resourceId);
            }

            if (entry.topicId > 0) {
                eventMap.put("tid", entry.topicId);
            }

            Analytics.track(BaseApplication.getAppContext(), "view", "image", pageName, eventMap);
        }

        imageEntries.clear();
    }

    private void flushVideos() {
        for (VideoViewEntry entry : videoEntries) {
            HashMap<String, Object> eventMap = new HashMap<>();
            // A video needs a positive id, a known duration and some played time. An entry that
            // was never paused keeps playDurationMs at 0 and sends nothing.
            if (entry.videoId <= 0) {
                continue;
            }

            eventMap.put("video_id", entry.videoId);

            if (entry.videoDurationMs <= 0) {
                continue;
            }

            eventMap.put("videodur_ms", entry.videoDurationMs);
            if (entry.playDurationMs <= 0) {
                continue;
            }

            eventMap.put("playdur_ms", entry.playDurationMs);

            if (!TextUtils.isEmpty(entry.owner)) {
                eventMap.put("owner", entry.owner);
            }

            // play_type and page are fixed for every video event here, whatever pageName holds.
            eventMap.put("play_type", 0);
            eventMap.put("page", "mediabrowse");

            eventMap.put("st", entry.startTime);
            eventMap.put("et", entry.endTime);

            if (entry.postId > 0) {
                eventMap.put("pid", entry.postId);
            }

            if (entry.resourceId > 0) {
                eventMap.put("rid", entry.resourceId);
            }

            if (entry.topicId > 0) {
                eventMap.put("tid", entry.topicId);
            }

            Analytics.track(BaseApplication.getAppContext(), "view", "video", pageName, eventMap);
        }

        videoEntries.clear();
    }
}
