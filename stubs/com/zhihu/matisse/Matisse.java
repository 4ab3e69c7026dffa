/*
 * Stand-in for the matisse fork's Matisse (com.zhihu.matisse.Matisse); no registry serves the
 * library. Entry of the picker: from(activity).choose(..)...forResult(code) opens MatisseActivity,
 * and obtainResult reads the picked items out of the result Intent.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** The picked items; empty when the Intent carries none. */
    public static List<ResultItem> obtainResult(Intent data) {
        ArrayList<ResultItem> items = data == null ? null : data.<ResultItem>getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return items == null ? new ArrayList<ResultItem>() : items;
    }

    /** Starts a fresh selection spec; with mediaTypeExclusive, images and videos cannot be mixed. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return activity.get();
    }
}
