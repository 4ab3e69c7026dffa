// Stand-in for Fresco's IterativeBoxBlurPostProcessor, which the served Fresco 1.13.0 jar does not
// contain (its own version blurs in native code). Blurs the bitmap in place with a box blur of the
// given radius, repeated the given number of times, in plain Java.
package com.facebook.imagepipeline.postprocessors;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

public class IterativeBoxBlurPostProcessor extends BasePostprocessor {
    private final int iterations;
    private final int blurRadius;

    /**
     * Unlike Fresco's version, this constructor does not check its arguments, where Fresco rejects
     * an iterations or blurRadius that is not positive. Here 0 iterations leaves the bitmap as it
     * was, and radius 0 copies each pixel unchanged.
     */
    public IterativeBoxBlurPostProcessor(int iterations, int blurRadius) {
        this.iterations = iterations;
        this.blurRadius = blurRadius;
    }

    @Override
    public void process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int i = 0; i < iterations; i++) {
            blur(pixels, tmp, w, h, 1, w);   // rows
            blur(tmp, pixels, h, w, w, 1);   // columns
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Averages each pixel over radius neighbours on each side along one axis. len pixels per line,
     * lines lines; step moves along the line, lineStep to the next line.
     */
    private void blur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int x = 0; x < len; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, x - blurRadius); k <= Math.min(len - 1, x + blurRadius); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + x * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
