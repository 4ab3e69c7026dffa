/*
 * Wraps a single piece of plain text, fixed at construction, to be shared.
 */
package com.solvevio.auth.media;

public class TextContent implements MediaContent{
    private String text;

    public TextContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
