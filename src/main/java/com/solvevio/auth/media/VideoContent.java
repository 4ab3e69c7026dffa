/*
 * Holds one video to share with optional caption parts, mirroring the image content type. The
 * video URI is set once in the constructor; title, description, link and hashtag default to null
 * and are set through setters, and a handler may join the non-empty ones into the message text.
 */
package com.solvevio.auth.media;

import android.net.Uri;

public class VideoContent implements MediaContent {
    private Uri videoUri;
    private String title;
    private String description;
    private Uri link;
    private String hashtag;

    public VideoContent(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public Uri getVideoUri() {
        return videoUri;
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
