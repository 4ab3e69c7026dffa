/*
 * Provider whose availability and share support both depend on whether the app with package
 * com.twitter.android is installed, checked through the shared AppChecker with the application
 * context. Login always fails through the callback, share is passed to this provider's
 * TwitterShareHandler, and init and onActivityResult do nothing.
 */
package com.solvevio.auth.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solvevio.auth.AppChecker;
import com.solvevio.auth.AuthCallback;
import com.solvevio.auth.BaseProvider;
import com.solvevio.auth.Callback;
import com.solvevio.auth.SocialException;
import com.solvevio.auth.media.MediaContent;

import java.util.List;

public class TwitterProvider extends BaseProvider {

    private TwitterShareHandler handler = new TwitterShareHandler();

    @Override
    public void init(Application application) {

    }

    @Override
    public boolean isAvailable(Context context) {
        return AppChecker.getInstance().isAppInstalled(context.getApplicationContext(), "com.twitter.android");
    }

    @Override
    public boolean isShareSupported(Context context) {
        // Share support is the same check as availability: sharing is offered only when the app is
        // installed.
        return isAvailable(context);
    }

    @Override
    public void login(Activity activity, AuthCallback callback) {
        callback.onError("twitter", new SocialException("Do not support the twitter login"));
    }

    @Override
    public void share(String platform, Activity activity, List<MediaContent> shareMediaContent, Callback callback) {
        handler.share(platform, activity, shareMediaContent, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
