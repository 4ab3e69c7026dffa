/*
 * Holds one decoded video frame's metadata and plane data, filled in by the owning decoder. Each
 * buffer takes a unique handle from a counter shared by all instances, and release hands the
 * buffer back to its owner instead of freeing it.
 */
package com.google.android.exoplayer2.ext.ffmpeg;

import com.google.android.exoplayer2.decoder.OutputBuffer;
import com.google.android.exoplayer2.video.ColorInfo;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Output buffer containing video frame data, populated by {@link FFmpegVideoDecoder}.
 */
final class FFmpegOutputBuffer extends OutputBuffer {
  public static final int COLORSPACE_UNKNOWN = 0;
  public static final int COLORSPACE_BT601 = 1;
  public static final int COLORSPACE_BT709 = 2;
  public static final int COLORSPACE_BT2020 = 3;

  public int mode;
  public ColorInfo colorInfo;
  public int width;
  public int height;
  public ByteBuffer[] yuvPlanes;
  public int[] yuvStrides;
  public int colorspace;
  public boolean gotFrame;
  public final int handle;

  private final FFmpegVideoDecoder owner;
  private static AtomicInteger sHandleGenerator = new AtomicInteger(0x1);

  public FFmpegOutputBuffer(FFmpegVideoDecoder owner) {
    this.owner = owner;
    // getAndIncrement gives each new buffer a distinct handle even across threads, starting at 1.
    handle = sHandleGenerator.getAndIncrement();
  }

  @Override
  public void release() {
    owner.releaseOutputBuffer(this);
  }

  public void init(int mode) {
    this.mode = mode;
    gotFrame = true;
  }

  public boolean initForRgbFrame(int width, int height) {
    this.width = width;
    this.height = height;
    this.yuvPlanes = null;
    // Dimensions are stored even when this returns false; for example, 1920x1080 gives 2,073,600
    // and then 4,147,200, both within int range.
    return isSafeToMultiply(width, height) && isSafeToMultiply(width * height, 2);
  }

  // Whether a * b can be computed without int overflow.
  private boolean isSafeToMultiply(int a, int b) {
    // Negative inputs fail; b of zero always passes, since the product is zero.
    return a >= 0 && b >= 0 && (b <= 0 || a < Integer.MAX_VALUE / b);
  }

}
