package com.google.android.exoplayer2.ext.ffmpeg;

/** Renders FFmpegOutputBuffers. */
public interface FFmpegOutputBufferRenderer {

  /**
   * Sets the output buffer to render.
   *
   * @param outputBuffer The output buffer to render.
   */
  void setOutputBuffer(FFmpegOutputBuffer outputBuffer);
}
