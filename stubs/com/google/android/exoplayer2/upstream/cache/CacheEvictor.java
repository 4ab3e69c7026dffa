// Stand-in for ExoPlayer 2.9 (not served here): decides what a cache drops.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Declares none of the library's eviction callbacks.
 */
public interface CacheEvictor {
}
