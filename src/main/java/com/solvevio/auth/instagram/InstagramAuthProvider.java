/*
 * Instagram provider that shares but cannot log in: login reports an error straight away through
 * the callback. Availability and share support both come from whether the Instagram package is
 * installed. share hands its arguments unchanged to one InstagramShareHandler kept for the
 * provider's lifetime, and init and onActivityResult do nothing.
 */
package com.solvevio.auth.instagram;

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

public class InstagramAuthProvider extends BaseProvider {

    private InstagramShareHandler shareHandler = new InstagramShareHandler();

    @Override
    public void init(Application application) {

    }

    @Override
    public boolean isAvailable(Context context) {
        // Checks by package name using the context as given, not its application context.
        return AppChecker.getInstance().isAppInstalled(context, "com.instagram.android");
    }

    @Override
    public boolean isShareSupported(Context context) {
        return isAvailable(context);
    }

    @Override
    public void login(Activity activity, AuthCallback callback) {
        // Fails through the callback instead of throwing, so the callback must not be null.
        callback.onError("instagram", new SocialException("Do not support the Instagram login"));
    }

    @Override
    public void share(String desPkg, Activity context, List<MediaContent> mediaContentList, Callback callback) {
        shareHandler.share(desPkg, context, mediaContentList, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
