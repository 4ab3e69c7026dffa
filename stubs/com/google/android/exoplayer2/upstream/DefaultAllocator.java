// Stand-in for ExoPlayer 2.9 (not served here): the stand-in player buffers no media.
package com.google.android.exoplayer2.upstream;

/**
 * Only stores its arguments; ExoPlayer's allocator hands out buffer segments.
 */
public final class DefaultAllocator {
    private final boolean trimOnReset;
    private final int individualAllocationSize;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }
}
