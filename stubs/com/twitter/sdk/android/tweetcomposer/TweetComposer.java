/*
 * Stand-in for the Twitter Kit tweet composer (com.twitter.sdk.android.tweetcomposer.TweetComposer);
 * no registry serves the SDK. It records the last composed tweet and, as on a device without the
 * Twitter app, opens the web tweet page (text and link; an image cannot go that way) if any app can
 * show it.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    private static Builder lastShown;

    /** The last builder show() was called on, or null. */
    public static Builder getLastShown() {
        return lastShown;
    }

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public String getText() {
            return text;
        }

        public URL getUrl() {
            return url;
        }

        public Uri getImageUri() {
            return imageUri;
        }

        /** show */
        public void d() {
            lastShown = this;
            Uri.Builder web = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
            web.appendQueryParameter("text", text == null ? "" : text);
            web.appendQueryParameter("url", url == null ? "" : url.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, web.build());
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // no browser either: nothing to show the tweet in
            }
        }
    }
}
