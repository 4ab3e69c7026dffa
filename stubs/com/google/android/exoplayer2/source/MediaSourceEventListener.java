// Stand-in for ExoPlayer 2.9 (not served here): media source load events; the stand-in sends none.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
