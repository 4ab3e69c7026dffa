/*
 * Share handler that sends each media type to the target app through ACTION_SEND intents shown in
 * a system chooser. dispatch uses the first list item and routes it by type, reporting unknown
 * types as errors. Link shares send plain text; image and video shares send the media URI as
 * EXTRA_STREAM and add a caption built from the title, hashtag, description and link when any of
 * them is present. Each intent is restricted to the package from getTargetPackage, and any
 * exception, for example from startActivity, goes to the callback as a SocialException.
 */
package com.solvevio.auth.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

class WhatsappShareHandler extends BaseShareHandler {

    @Override
    protected String getTargetPackage() {
        // Non-empty, so every intent below gets setPackage and the chooser only offers that app's
        // targets.
        return "com.whatsapp";
    }

    @Override
    protected void dispatch(String platform, Activity activity, List<MediaContent> shareMediaContent, Callback callback) {
        // Only the first item is shared; an empty list makes get(0) throw.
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
            callback.onError(platform, new SocialException(platform + " does not support media type"));
        }
    }

    @Override
    protected void shareLink(String platform, Activity activity, LinkContent content, Callback callback) {
        super.shareLink(platform, activity, content, callback);
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // The description comes back cut to 40 characters by LinkContent, so a long one yields
            // its first 40 characters, then ": " and the URL.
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
            // The chooser title is the share_to string looked up through ResourceIds.
            activity.startActivity(Intent.createChooser(intent, activity.getString(ResourceIds.StringIds.share_to)));
        } catch (Exception e) {
            callback.onError(platform, new SocialException(e));
        }
    }

    @Override
    protected void shareVideo(String platform, Activity activity, VideoContent content, Callback callback) {
        // Unlike shareLink, this override does not call the base shareVideo first.
        try {
            Uri videoUri = content.getVideoUri();

            StringBuilder builder = new StringBuilder();
            // Caption parts go in a fixed order with their own separators: title "T", hashtag
            // "#h", no description and a link give "T\n#h\n\n" followed by the link text.
            if (!TextUtils.isEmpty(content.getTitle())) {
                builder.append(content.getTitle() + "\n");
            }
            if (!TextUtils.isEmpty(content.getHashtag())) {
                builder.append(content.getHashtag() + "\n\n");
            }

            if (!TextUtils.isEmpty(content.getDescription())) {
                builder.append(content.getDescription() + "\n");
            }
            if (content.getLink() != null) {
                builder.append(content.getLink().toString());
            }
            String text = builder.toString();

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            // With every caption part missing the text is empty and only the video stream is sent.
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }

            if (!TextUtils.isEmpty(getTargetPackage())) {
                intent.setPackage(getTargetPackage());
            }
            activity.startActivity(Intent.createChooser(intent, "Share to"));

        } catch (Exception e) {
            callback.onError(platform, new SocialException(e));
        }
    }

    @Override
    protected void shareImage(String platform, Activity activity, ImageContent content, Callback callback) {
        try {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(content.getTitle())) {
                builder.append(content.getTitle() + "\n");
            }
            if (!TextUtils.isEmpty(content.getHashtag())) {
                builder.append(content.getHashtag() + "\n\n");
            }

            if (!TextUtils.isEmpty(content.getDescription())) {
                builder.append(content.getDescription() + "\n");
            }
            if (content.getLink() != null) {
                builder.append(content.getLink().toString());
            }
            String text = builder.toString();
            Uri imageUri = content.getImageUri();
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            if (!TextUtils.isEmpty(getTargetPackage())) {
                intent.setPackage(getTargetPackage());
            }
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            // getString throws if the ID is not a known resource; the catch turns that into a
            // callback error.
            activity.startActivity(Intent.createChooser(intent, activity.getString(com.solvevio.auth.res.R.string.share_to)));
        } catch (Exception e) {
            callback.onError(platform, new SocialException(e));
        }
    }
}
