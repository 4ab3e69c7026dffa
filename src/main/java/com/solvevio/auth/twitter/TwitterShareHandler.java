/*
 * Share handler that turns each media type into a TweetComposer request: dispatch takes the first
 * item of the list, routes it by type and reports unknown types as errors. Each share method first
 * calls the base implementation, then builds a composer from the activity, sets text, an image URI
 * or a URL, and calls d() on it. Image and video shares go ahead only when WRITE_EXTERNAL_STORAGE
 * is already granted. Any exception raised while building or launching the composer becomes a
 * SocialException passed to the callback with the platform name.
 */
package com.solvevio.auth.twitter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.solvevio.auth.BaseShareHandler;
import com.solvevio.auth.Callback;
import com.solvevio.auth.SocialException;
import com.solvevio.auth.media.ImageContent;
import com.solvevio.auth.media.LinkContent;
import com.solvevio.auth.media.MediaContent;
import com.solvevio.auth.media.TextContent;
import com.solvevio.auth.media.VideoContent;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;
import java.util.List;

class TwitterShareHandler extends BaseShareHandler {

    @Override
    protected String getTargetPackage() {
        // Package name of the target app, the same one TwitterProvider checks for.
        return "com.twitter.android";
    }

    @Override
    protected void dispatch(String platform, Activity activity, List<MediaContent> shareMediaContent, Callback callback) {
        // An empty list makes get(0) throw before any branch runs; items after the first are
        // ignored.
        MediaContent content = shareMediaContent.get(0);
        if (content instanceof ImageContent) {
            shareImage(platform, activity, (ImageContent) content, callback);
        } else if (content instanceof VideoContent) {
            shareVideo(platform, activity, (VideoContent) content, callback);
        } else if (content instanceof TextContent) {
            shareText(platform, activity, (TextContent) content, callback);
        } else if (content instanceof LinkContent) {
            shareLink(platform, activity, (LinkContent) content, callback);
        } else {
            // For platform "twitter" the message reads "twitter does not support media type".
            callback.onError(platform, new SocialException(platform + " does not support media type"));
        }
    }

    @Override
    protected void shareText(String platform, Activity activity, TextContent content, Callback callback) {
        super.shareText(platform, activity, content, callback);
        try {
            new TweetComposer.Builder(activity)
                    .text(content.getText())
                    .d();
        } catch (Exception e) {
            callback.onError(platform, new SocialException(e));
        }
    }

    @Override
    protected void shareImage(String platform, Activity activity, ImageContent content, Callback callback) {
        super.shareImage(platform, activity, content, callback);
        try {
            // Only checks the permission; when it is missing no request is made and the error goes
            // to the callback instead of opening the composer.
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                new TweetComposer.Builder(activity)
                        .image(content.getImageUri())
                        .d();
            } else {
                callback.onError(platform, new SocialException("Please check the Manifest.permission.WRITE_EXTERNAL_STORAGE permission"));
            }

        } catch (Exception e) {
            callback.onError(platform, new SocialException(e));
        }
    }

    @Override
    protected void shareVideo(String platform, Activity activity, VideoContent content, Callback callback) {
        super.shareVideo(platform, activity, content, callback);
        try {
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                // The video URI is handed to the builder's image() method, the same call used for
                // images.
                Uri videoUri = content.getVideoUri();
                new TweetComposer.Builder(activity)
                        .image(videoUri)
                        .d();
            } else {
                callback.onError(platform, new SocialException("Please check the Manifest.permission.WRITE_EXTERNAL_STORAGE permission"));
            }
        } catch (Exception e) {
            callback.onError(platform, new SocialException(e));
        }
    }

    @Override
    protected void shareLink(String platform, Activity activity, LinkContent content, Callback callback) {
        super.shareLink(platform, activity, content, callback);
        try {
            // new URL rejects a malformed content URL with MalformedURLException, which the catch
            // below reports to the callback.
            new TweetComposer.Builder(activity)
                    .url(new URL(content.getContentUrl()))
                    .d();
        } catch (Exception e) {
            callback.onError(platform, new SocialException(e));
        }
    }
}
