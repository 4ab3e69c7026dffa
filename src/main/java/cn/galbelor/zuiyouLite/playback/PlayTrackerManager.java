/*
 * Routes player events to per-video PlayTracker instances. The single instance registers itself
 * through p.setJzVideoAction, receives each event via a, and queues it on a one-thread executor.
 * Events therefore run in arrival order and never overlap one another. dispatchAction looks up the
 * tracker by id and ignores events for ids that were never passed to addTracker.
 */
package cn.galbelor.zuiyouLite.playback;

import cn.jzvd.o;
import cn.jzvd.p;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayTrackerManager implements o {

    private static volatile PlayTrackerManager instance;

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static PlayTrackerManager getInstance() {
        if (instance == null) {
            synchronized (PlayTracker.class) {
                if (instance == null)
                    instance = new PlayTrackerManager();
            }
        }
        return instance;
    }

    /**
     * Keyed by video id; entries are added by addTracker and never removed here.
     */
    private Map<Long, PlayTracker> trackers;

    ExecutorService executor;

    private PlayTrackerManager() {
        trackers = new HashMap<>();
        executor = Executors.newFixedThreadPool(1);
        p.setJzVideoAction(this);
    }

    @Override
    public void a(final int action, final long id, final Object... param) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dispatchAction(action, id, param);
            }
        });
    }

    // Events are handled one at a time on the single worker thread
    private void dispatchAction(int action, long id, Object... param) {
        PlayTracker tracker = trackers.get(id);
        if (tracker == null) {
            return;
        }
        switch (action) {
            case 0:
                tracker.beforeStartPlay();
                tracker.startPlay(param[0]);
                break;
            case 1:
                tracker.resumeTracking();
                break;
            case 2:
                int streamNum = param.length;
                break;
            case 3:
                tracker.recordLagEvent();
                break;
            case 4:
                tracker.onPlaying();
                break;
            // Ends playback with result 1; stopPlay reports only if startPlay ran.
            case 5:
                tracker.setPlayResult(1, true);
                tracker.stopPlay();
                break;
            case 6:
                // A nonzero Long first argument means success, e.g. 5L gives result 1, while 0L,
                // an Integer or no argument gives 0.
                boolean success = param.length != 0 && param[0] instanceof Long && ((long) param[0]) != 0L;
                tracker.finishPlay(success ? 1 : 0);
                tracker.setPlayResult(success ? 1 : 0, false);
                tracker.stopPlay();
                break;
            case 7:
                // A switch event without an argument is ignored.
                if (param.length == 0) {
                    break;
                }
                tracker.onSourceSwitch(param[0]);
                break;
            case 8:
                tracker.recordFirstFrame();
                break;
            // Ends playback as a failure with result 0.
            case 9:
                tracker.finishPlay(0);
                tracker.setPlayResult(0, false);
                tracker.stopPlay();
                break;
            case 10:
                tracker.pauseTracking();
                break;
            default:
                break;
        }
    }

    public void addTracker(long duration, long ownerId, long videoId, String sourceUrl, int sourceType, String originalUrl) {
        if (trackers == null) {
            trackers = new HashMap<>();
        }
        // A second add for the same video id keeps the existing tracker and its settings.
        if (!trackers.containsKey(videoId)) {
            trackers.put(videoId, new PlayTracker(duration, ownerId, videoId, sourceUrl, sourceType, originalUrl));
        }
    }
}
