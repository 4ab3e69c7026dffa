/*
 * Provider gated on whether the app with package com.whatsapp is installed: isAvailable asks the
 * shared AppChecker with the application context, and isShareSupported returns the same result.
 * Login always reports an error through the callback, share passes the request to this provider's
 * WhatsappShareHandler, and init and onActivityResult are empty, so nothing must be called before
 * sharing.
 */
package com.solvevio.auth.whatsapp;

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

public class WhatsappProvider extends BaseProvider {
    /**
     * Created with the provider and used for every share call it receives.
     */
    private WhatsappShareHandler handler = new WhatsappShareHandler();

    @Override
    public void init(Application application) {

    }

    @Override
    public boolean isAvailable(Context context) {
        return AppChecker.getInstance().isAppInstalled(context.getApplicationContext(), "com.whatsapp");
    }

    @Override
    public boolean isShareSupported(Context context) {
        return isAvailable(context);
    }

    @Override
    public void login(Activity activity, AuthCallback callback) {
        callback.onError("whatsapp", new SocialException("Do not support the whatsapp login"));
    }

    @Override
    public void share(String platform, Activity activity, List<MediaContent> shareMediaContent, Callback callback) {
        handler.share(platform, activity, shareMediaContent, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
