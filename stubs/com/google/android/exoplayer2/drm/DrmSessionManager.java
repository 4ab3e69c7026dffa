// Stand-in for ExoPlayer 2.9 (not served here): DRM sessions; the app always passes null.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
