/*
 * Shares one media item to Instagram through Android intents. dispatch looks only at the first
 * item and routes it by its runtime type to the image, video, text or link share method, and any
 * other type is reported as an error. shareLink builds a plain-text ACTION_SEND intent pinned to
 * the package from getTargetPackage and opens it through a chooser.
 */
package com.solvevio.auth.instagram;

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

class InstagramShareHandler extends BaseShareHandler {
    @Override
    protected void dispatch(String desPkg, Activity context, List<MediaContent> mediaContentList, Callback callback) {
        // Only the first item is shared and the rest of the list is ignored.
        MediaContent mediaContent = mediaContentList.get(0);
        if (mediaContent instanceof ImageContent) {
            shareImage(desPkg, context, (ImageContent) mediaContent, callback);
        } else if (mediaContent instanceof VideoContent) {
            shareVideo(desPkg, context, (VideoContent) mediaContent, callback);
        } else if (mediaContent instanceof TextContent) {
            shareText(desPkg, context, (TextContent) mediaContent, callback);
        } else if (mediaContent instanceof LinkContent) {
            shareLink(desPkg, context, (LinkContent) mediaContent, callback);
        } else {
            // The error message and the callback key both use desPkg, not a fixed provider name.
            callback.onError(desPkg, new SocialException(desPkg + " does not support media type"));
        }
    }

    @Override
    protected void shareLink(String desPkg, Activity context, LinkContent linkContent, Callback callback) {
        try {
            StringBuilder builder = new StringBuilder();
            // The title is optional: title "News" and URL "u" give "News: u", while an empty title
            // gives just "u".
            if (!TextUtils.isEmpty(linkContent.getTitle())) {
                builder.append(linkContent.getTitle());
                builder.append(": ");
            }
            builder.append(linkContent.getContentUrl());

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            // Pinning the package limits the chooser to Instagram's share targets, and an empty
            // package leaves the intent open to any app.
            if (!TextUtils.isEmpty(getTargetPackage())) {
                intent.setPackage(getTargetPackage());
            }

            // Any failure here, such as ActivityNotFoundException when no activity can handle the
            // intent, goes to callback.onError and is not rethrown.
            context.startActivity(Intent.createChooser(intent, context.getString(InstagramResources.InstagramStrings.share_to)));
        } catch (Exception e) {
            callback.onError(desPkg, new SocialException(e));
        }
    }

    @Override
    protected String getTargetPackage() {
        return "com.instagram.android";
    }
}
