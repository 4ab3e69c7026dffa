/*
 * Box-blurs a bitmap through Fresco's IterativeBoxBlurPostProcessor while swallowing any
 * throwable, so a failed blur leaves the bitmap as the base class left it instead of failing the
 * request.
 */
package cn.galbelor.zuiyouLite.common.image;

import android.graphics.Bitmap;

public class SafeBitmapPostprocessor extends com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor {

    /**
     * Both values go unchanged to the base constructor.
     */
    public SafeBitmapPostprocessor(int destWidth, int destHeight) {
        super(destWidth, destHeight);
    }

    @Override
    public void process(Bitmap destBitmap) {
        try {
            super.process(destBitmap);
        } catch (Throwable throwable) {
            // failures of the base implementation are ignored
        }
    }
}
