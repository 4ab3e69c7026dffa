/*
 * Share handler with no target app: dispatch takes the first item of the list and routes it by its
 * concrete media type, and the link case is overridden to send a plain-text ACTION_SEND through
 * the system chooser. Because getTargetPackage returns null, the intent is never tied to one
 * package, so the chooser lists every app that accepts plain text.
 */
package com.solvevio.auth.generic;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.solvevio.auth.BaseShareHandler;
import com.solvevio.auth.Callback;
import com.solvevio.auth.SocialException;
import com.solvevio.auth.media.ImageContent;
import com.solvevio.auth.media.LinkContent;
import com.solvevio.auth.media.MediaContent;
import com.solvevio.auth.media.TextContent;
import com.solvevio.auth.media.VideoContent;

import java.util.List;

class DefaultShareHandler extends BaseShareHandler {
    @Override
    protected void shareLink(String platform, Activity activity, LinkContent content, Callback callback) {
        super.shareLink(platform, activity, content, callback);
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // isEmpty covers both null and empty; a description such as "News" yields "News: "
            // followed by the URL, otherwise the text is the URL alone.
            if (!TextUtils.isEmpty(content.getDescription())) {
                stringBuilder.append(content.getDescription()).append(": ");
            }
            stringBuilder.append(content.getContentUrl());
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());

            if (!TextUtils.isEmpty(getTargetPackage())) {
                intent.setPackage(getTargetPackage());
            }
            activity.startActivity(Intent.createChooser(intent, "Share to"));
        } catch (Exception e) {
            callback.onError(platform, new SocialException(e));
        }
    }

    @Override
    protected void dispatch(String platform, Activity activity, List<MediaContent> shareMediaContent, Callback callback) {
        // Only the first item is used; an empty list makes get(0) throw, and a type matching none
        // of the branches gets no callback.
        MediaContent content = shareMediaContent.get(0);
        if (content instanceof ImageContent) {
            shareImage(platform, activity, (ImageContent) content, callback);
        } else if (content instanceof VideoContent) {
            shareVideo(platform, activity, (VideoContent) content, callback);
        } else if (content instanceof TextContent) {
            shareText(platform, activity, (TextContent) content, callback);
        } else if (content instanceof LinkContent) {
            shareLink(platform, activity, (LinkContent) content, callback);
        }
    }

    @Override
    protected String getTargetPackage() {
        return null;
    }
}
