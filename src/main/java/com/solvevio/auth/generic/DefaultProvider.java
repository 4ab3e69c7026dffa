/*
 * Provider that is available on every device and offers sharing only: isAvailable and
 * isShareSupported always return true, login always fails through the callback, and share hands
 * the request to its own DefaultShareHandler. init and onActivityResult do nothing, so no setup
 * call or activity result forwarding is needed.
 */
package com.solvevio.auth.generic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solvevio.auth.AuthCallback;
import com.solvevio.auth.BaseProvider;
import com.solvevio.auth.Callback;
import com.solvevio.auth.SocialException;
import com.solvevio.auth.media.MediaContent;

import java.util.List;

public class DefaultProvider extends BaseProvider {

    /**
     * One handler per provider instance; every share call goes through it.
     */
    private DefaultShareHandler handler = new DefaultShareHandler();

    @Override
    public void init(Application application) {

    }

    @Override
    public boolean isShareSupported(Context context) {
        return isAvailable(context);
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public void login(Activity activity, AuthCallback callback) {
        callback.onError("default"
                , new SocialException("Do not support the Default login"));

    }

    @Override
    public void share(String platform, Activity activity, List<MediaContent> shareMediaContent, Callback callback) {
        handler.share(platform, activity, shareMediaContent, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
