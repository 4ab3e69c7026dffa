/*
 * Template for sharing into one app. share swaps in a callback when none is given and calls the
 * subclass's dispatch, which routes each content to the share method for its type. The base share
 * methods are empty, so a subclass overrides only the types its target takes.
 */
package com.solvevio.auth;

import android.app.Activity;

import com.solvevio.auth.media.ImageContent;
import com.solvevio.auth.media.LinkContent;
import com.solvevio.auth.media.MediaContent;
import com.solvevio.auth.media.TextContent;
import com.solvevio.auth.media.VideoContent;

import java.util.List;

/**
 * Shares contents into one target app. share() hands the list to dispatch, which picks the
 * share* method by content type; the base share* methods do nothing.
 * A null callback is replaced by one that ignores errors.
 */
public abstract class BaseShareHandler {

    /**
     * Shared no-op callback, so dispatch and the share methods never need a null check on
     * callback.
     */
    private static final Callback IGNORE = (platform, e) -> {
    };

    public void share(String platform, Activity activity, List<MediaContent> contents, Callback callback) {
        // Only this entry point substitutes IGNORE; a subclass that calls dispatch directly must
        // pass a non-null callback itself.
        dispatch(platform, activity, contents, callback == null ? IGNORE : callback);
    }

    protected abstract void dispatch(String platform, Activity activity, List<MediaContent> contents, Callback callback);

    /**
     * The package the share intent is limited to, or null for a chooser over every app.
     */
    protected abstract String getTargetPackage();

    protected void shareText(String platform, Activity activity, TextContent content, Callback callback) {
    }

    protected void shareImage(String platform, Activity activity, ImageContent content, Callback callback) {
    }

    protected void shareVideo(String platform, Activity activity, VideoContent content, Callback callback) {
    }

    protected void shareLink(String platform, Activity activity, LinkContent content, Callback callback) {
    }
}
