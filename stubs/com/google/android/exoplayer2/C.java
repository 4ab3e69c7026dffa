// Stand-in for ExoPlayer 2.9 (not served here): the constants the app reads.
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int LENGTH_UNSET = -1;

    private C() {
    }
}
