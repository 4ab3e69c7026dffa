/*
 * Contract for a progress indicator that an activity shows, feeds a fraction and drives by state
 * codes.
 */
package cn.galbelor.zuiyouLite.widget.c;

import android.app.Activity;

public interface ProgressDisplay {
    void setProgress(float progress);

    void handleState(int state);

    void show(Activity activity);
}
