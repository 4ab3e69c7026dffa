/*
 * Process-wide singleton that sums per-key done/total counts into one fraction and keeps one
 * window display per activity. attach creates a fresh display for an activity, dismisses any
 * earlier one registered for it, and shows the new one only while samples exist. detach dismisses
 * the activity's display and forgets it, so each activity holds at most one live display.
 */
package cn.galbelor.zuiyouLite.widget.c;

import android.app.Activity;
import android.support.v4.util.LongSparseArray;

import java.util.HashMap;

public class ProgressManager {

    /**
     * Lazy holder: the instance is built on the first getInstance call, with thread safety from
     * class initialization.
     */
    private static class Holder {
        private static ProgressManager instance = new ProgressManager();
    }

    public static ProgressManager getInstance() {
        return Holder.instance;
    }

    private static class ProgressSample {
        int done;
        int total;
    }

    private LongSparseArray<ProgressSample> samples = new LongSparseArray<>();
    private HashMap<Activity, ProgressDisplay> displays = new HashMap<>();

    private ProgressManager() {

    }

    /**
     * Sums done and total over all samples before dividing, so larger keys weigh more: 3/10 and
     * 2/10 give 5/20 = 0.25. No samples or a zero total reports complete (1).
     */
    public float getProgress() {
        if (samples == null || samples.size() == 0) return 1;

        int done = 0;
        int total = 0;
        for (int i = 0; i < samples.size(); i++) {
            done += samples.valueAt(i).done;
            total += samples.valueAt(i).total;
        }

        if (total == 0) return 1f;
        return (float) done / (float) total;
    }

    public void attach(Activity activity) {
        if (displays == null) displays = new HashMap<>();
        ProgressDisplay newD = new WindowProgressDisplay();
        // put returns the display previously mapped to this activity, which must be removed so two
        // windows never stack.
        ProgressDisplay old = displays.put(activity, newD);
        // 1002: remove the display at once
        if (old != null) old.handleState(1002);
        // With no samples the new display stays registered but is not added to the window, so its
        // setProgress would do nothing.
        if (samples.size() == 0) return;
        newD.show(activity);
        newD.setProgress(getProgress());
    }

    public void detach(Activity activity) {
        if (displays == null || displays.isEmpty() || displays.get(activity) == null) {
            return;
        }

        // 1002: remove the display at once
        displays.get(activity).handleState(1002);
        displays.remove(activity);
    }
}
