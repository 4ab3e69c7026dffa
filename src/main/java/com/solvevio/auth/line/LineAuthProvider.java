/*
 * Line provider that shares but cannot log in: login reports an error straight away through the
 * callback. Availability and share support both come from whether the Line package is installed.
 * share hands its arguments unchanged to one LineShareHandler kept for the provider's lifetime,
 * and init and onActivityResult do nothing.
 */
package com.solvevio.auth.line;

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

public class LineAuthProvider extends BaseProvider {

    private LineShareHandler shareHandler = new LineShareHandler();

    @Override
    public void init(Application application) {

    }

    @Override
    public boolean isAvailable(Context context) {
        // Checks by package name against the application context, so any Context passed in gives
        // the same answer.
        return AppChecker.getInstance().isAppInstalled(context.getApplicationContext(), "jp.naver.line.android");
    }

    @Override
    public boolean isShareSupported(Context context) {
        return isAvailable(context);
    }

    @Override
    public void login(Activity activity, AuthCallback callback) {
        // Fails through the callback instead of throwing, so the callback must not be null.
        callback.onError("line", new SocialException("Do not support Line login"));
    }

    @Override
    public void share(String desPkg, Activity context, List<MediaContent> mediaContentList, Callback callback) {
        shareHandler.share(desPkg, context, mediaContentList, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
