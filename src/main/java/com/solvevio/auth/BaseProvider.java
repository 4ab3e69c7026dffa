/*
 * Base for a social platform. Subclasses must supply init, availability, activity-result handling
 * and, through IAuthProvider, login, while sharing and logout have defaults. By default
 * isShareSupported is false and share reports an error instead of sharing.
 */
package com.solvevio.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solvevio.auth.media.MediaContent;

import java.util.List;

/**
 * A social platform: sign-in, sharing and the activity results its screens return. Registered in
 * AppChecker under its platform name.
 */
public abstract class BaseProvider implements IAuthProvider {

    public abstract void init(Application application);

    /**
     * Whether the platform (its app or service) is present on this device.
     */
    public abstract boolean isAvailable(Context context);

    public boolean isShareSupported(Context context) {
        return false;
    }

    public void share(String platform, Activity activity, List<MediaContent> contents, Callback callback) {
        // With a null callback, an unsupported share does nothing at all.
        if (callback != null) {
            callback.onError(platform, new SocialException(platform + " does not support sharing"));
        }
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Ends the platform session kept on the device; none of the present providers keeps one.
     */
    public void logout() {
    }
}
