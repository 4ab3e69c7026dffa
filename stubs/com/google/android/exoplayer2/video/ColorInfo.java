// Stand-in for ExoPlayer 2.9 (not served here): colour information of a decoded frame.
package com.google.android.exoplayer2.video;

/**
 * Carries none of the library's colour fields.
 */
public final class ColorInfo {
}
