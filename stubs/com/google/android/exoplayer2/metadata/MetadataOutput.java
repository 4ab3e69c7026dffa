// Stand-in for ExoPlayer 2.9 (not served here): receives stream metadata; the stand-in player sends none.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
}
