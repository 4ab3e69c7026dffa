/*
 * BigImageLoader invokes these hooks, always through a main-thread Handler post; onSuccess or
 * onFailure ends a load, and onProgress may come any number of times before that.
 */
package cn.galbelor.zuiyouLite.widget.bigImage;

import java.io.File;

/**
 * Outcome of a BigImageLoader load, delivered on the main thread.
 */
public interface ImageLoadCallback {

    /**
     * Percent from 0 to 100, truncated.
     */
    void onProgress(int progress);

    void onSuccess(File imageFile);

    void onFailure(Throwable e);

    /**
     * Does nothing; extend it and override what you need.
     */
    class Simple implements ImageLoadCallback {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(File imageFile) {
        }

        @Override
        public void onFailure(Throwable e) {
        }
    }
}
