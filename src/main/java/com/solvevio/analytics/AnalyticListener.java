/*
 * Page lifecycle hooks: enter, exit and destroy for each Activity, the app's foreground state, and
 * the current page session.
 */
package com.solvevio.analytics;

import android.app.Activity;

import com.solvevio.analytics.reportapi.StatInfo;

public interface AnalyticListener {
    StatInfo getPageSession();

    void onPageDestroy(Activity activity);

    void onPageEnter(Activity activity);

    void onPageExit(Activity activity);

    void setAppForeground(boolean foreground);
}
