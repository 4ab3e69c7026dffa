/*
 * Fresco postprocessor that runs the base processing of a bitmap and swallows any Throwable it
 * raises, so no failure escapes process.
 */
package cn.jzvd.image;

import android.graphics.Bitmap;

public class SafeBitmapSubscriber extends com.facebook.imagepipeline.request.BasePostprocessor {

    public SafeBitmapSubscriber(int maxBitmapWidth, int maxBitmapHeight) {
        super();
    }

    @Override
    public void process(Bitmap bitmap) {
        try {
            super.process(bitmap);
        } catch (Throwable e) {
            // failures of the base processing are ignored
        }
    }
}
