/*
 * Adds nothing to Fresco's default supplier and only passes the ActivityManager on, so the limits
 * are the library defaults.
 */
package cn.galbelor.zuiyouLite.common.image;

import android.app.ActivityManager;

import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;

/**
 * Bitmap memory-cache limits for Fresco, sized from the device's memory class.
 */
public class BitmapCacheParamsSupplier extends DefaultBitmapMemoryCacheParamsSupplier {

    public BitmapCacheParamsSupplier(ActivityManager activityManager) {
        super(activityManager);
    }
}
