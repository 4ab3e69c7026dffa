/*
 * Stand-in for the swipe-back helper (obfuscated in the app as com.c.a.c; shape of SwipeBackHelper);
 * no registry serves the library. c(activity) puts the activity's window content into a page (e)
 * that finishes the activity when it is swiped from the left edge; a/b(activity) find that page.
 */
package com.c.a;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class c {

    private static final Map<Activity, e> PAGES = new WeakHashMap<>();

    /** onCreate: makes the activity's swipe-back page, once per activity. */
    public static e c(Activity activity) {
        e page = PAGES.get(activity);
        if (page == null) {
            page = new e(activity);
            PAGES.put(activity, page);
        }
        return page;
    }

    /** getCurrentPage */
    public static e b(Activity activity) {
        return PAGES.get(activity);
    }

    /** The activity's page, or null when it has none. */
    public static e a(Activity activity) {
        return PAGES.get(activity);
    }
}
