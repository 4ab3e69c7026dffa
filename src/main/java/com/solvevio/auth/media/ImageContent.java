/*
 * Holds one image to share plus optional caption parts. The image URI is fixed at construction;
 * title, description, link and hashtag start as null and are set afterwards, and some share
 * handlers read them to build the message text, skipping any left null or empty.
 */
package com.solvevio.auth.media;

import android.net.Uri;

public class ImageContent implements MediaContent {
    private Uri imageUri;
    private String title;
    private String description;
    private Uri link;
    private String hashtag;

    public ImageContent(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setLink(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }
}
