package cn.galbelor.zuiyouLite.common.image;

import android.graphics.Bitmap;

public class SafeBitmapPostprocessor extends com.facebook.imagepipeline.i.a_2 {

    public SafeBitmapPostprocessor(int destWidth, int destHeight) {
        super(destWidth, destHeight);
    }

    @Override
    public void a(Bitmap destBitmap) {
        try {
            super.a(destBitmap);
        } catch (Throwable throwable) {
            // failures of the base implementation are ignored
        }
    }
}
