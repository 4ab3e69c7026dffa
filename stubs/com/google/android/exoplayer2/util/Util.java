// Stand-in for ExoPlayer 2.9 (not served here): content type from a file name.
package com.google.android.exoplayer2.util;

public final class Util {
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private Util() {
    }

    public static int inferContentType(String fileName) {
        if (fileName == null) return TYPE_OTHER;
        String name = fileName.toLowerCase();
        if (name.endsWith(".mpd")) return TYPE_DASH;
        if (name.endsWith(".m3u8")) return TYPE_HLS;
        // Unlike the library, a manifest path ending in a parenthesised format gives TYPE_OTHER.
        if (name.endsWith(".ism") || name.endsWith(".isml") || name.endsWith(".ism/manifest") || name.endsWith(".isml/manifest")) return TYPE_SS;
        return TYPE_OTHER;
    }
}
