package cn.jzvd.image;

import android.graphics.Bitmap;

public class SafeBitmapSubscriber extends com.facebook.imagepipeline.i.a_2 {

    public SafeBitmapSubscriber(int maxBitmapWidth, int maxBitmapHeight) {
        super(maxBitmapWidth, maxBitmapHeight);
    }

    /**
     * Swallows every Throwable from the base handling, including Errors, so nothing reaches the
     * caller.
     */
    @Override
    public void a(Bitmap bitmap) {
        try {
            super.a(bitmap);
        } catch (Throwable e) {
            // failures of the base processing are ignored
        }
    }
}
