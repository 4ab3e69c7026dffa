// Stand-in for ExoPlayer 2.9 (not served here): audio renderer debug events; the stand-in player sends none.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
