/*
 * Describes a link to share: the content URL, an optional image URL, a title and a description. It
 * can be made directly from a URL or through the nested Builder, whose build step copies each of
 * its four fields into a new instance; the share handlers read the URL and the description.
 */
package com.solvevio.auth.media;

public class LinkContent implements MediaContent {
    private String contentUrl;
    private String imageUrl;
    private String title;
    private String description;

    public LinkContent(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    // The description is cut to at most 40 characters
    public String getDescription() {
        // A null description is returned as is; one of 55 characters comes back as its first 40,
        // while one of 40 or fewer is returned unchanged.
        if (description == null || description.length() <= 40) {
            return description;
        } else {
            return description.substring(0, 40);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public static final class Builder {
        private String contentUrl;
        private String imageUrl;
        private String title;
        private String description;

        public static Builder create() {
            return new Builder();
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;

            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public LinkContent build() {
            // Starts from a null URL and then overwrites every field from the builder, so any
            // builder field left unset stays null.
            LinkContent content = new LinkContent(null);
            content.description = description;
            content.title = title;
            content.contentUrl = contentUrl;
            content.imageUrl = imageUrl;
            return content;
        }
    }
}
