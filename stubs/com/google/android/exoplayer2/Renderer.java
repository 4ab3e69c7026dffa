// Stand-in for ExoPlayer 2.9 (not served here): a decoder/renderer; the stand-in player decodes nothing.
package com.google.android.exoplayer2;

/**
 * Declares no methods, unlike ExoPlayer's Renderer, which declares the rendering and lifecycle
 * calls.
 */
public interface Renderer {
}
