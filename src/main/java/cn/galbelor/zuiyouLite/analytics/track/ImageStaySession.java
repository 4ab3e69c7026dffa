/*
 * Keeps one session per page name in a static ConcurrentHashMap and turns each image stay entry
 * into a "stay"/"image" analytics event tagged with that page. getInstance is the only way to get
 * a session. addEntry queues an entry and flushes at once, so the pending list holds only the
 * entry from that call.
 */
package cn.galbelor.zuiyouLite.analytics.track;

import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;

import com.solvevio.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageStaySession {
    private static ConcurrentHashMap<String, ImageStaySession> sSessions = new ConcurrentHashMap<>();
    private ArrayList<ImageViewEntry> pendingEntries = new ArrayList<>();
    public String pageName;


    private ImageStaySession() {
    }

    /**
     * A null or empty page name returns null, so callers must check before adding entries.
     * Repeated calls with the same name return the same session.
     */
    public static ImageStaySession getInstance(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }

        if (sSessions.get(pageName)!=null){
            return sSessions.get(pageName) ;
        }

        ImageStaySession session = new ImageStaySession();
        session.setPageName(pageName);

        sSessions.put(pageName, session);

        return sSessions.get(pageName);
    }

    private void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void addEntry(ImageViewEntry entry) {
        pendingEntries.add(entry);
        flush();
    }


    private void flush() {

        for (ImageViewEntry entry : pendingEntries) {
            HashMap<String, Object> eventMap = new HashMap<>();
            // Entries with no images or no positive stay time are skipped. Because the list is
            // cleared afterwards, they are lost rather than retried.
            if (entry.imgCount <= 0) {
                continue;
            }

            eventMap.put("img_cnt", entry.imgCount);
            if (entry.remainTimeMs <= 0) {
                continue;
            }

            eventMap.put("remain_time_ms", entry.remainTimeMs);

            if (!TextUtils.isEmpty(entry.owner)) {
                eventMap.put("owner", entry.owner);
            }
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

            Analytics.track(BaseApplication.getAppContext(), "stay", "image", pageName, eventMap);
        }

        pendingEntries.clear();
    }
}
