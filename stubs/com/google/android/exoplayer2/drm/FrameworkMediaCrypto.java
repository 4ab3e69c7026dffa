// Stand-in for ExoPlayer 2.9 (not served here): type parameter of DrmSessionManager.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
