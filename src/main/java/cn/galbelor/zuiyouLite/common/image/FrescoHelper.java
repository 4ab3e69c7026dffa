/*
 * Sets up the Fresco image pipeline at startup and later finds cached image files. initFresco
 * builds a pipeline config with the disk cache from createDiskCacheConfig, a bitmap memory-cache
 * supplier, RGB_565 bitmaps and downsampling, then initializes Fresco. If the native image
 * pipeline library cannot then be linked, it shuts Fresco down and initializes it again with
 * native code disabled and a fresh pool factory kept in the static field. getCachedFile reads the
 * pipeline's main file cache, so it depends on initialization having run first.
 */
package cn.galbelor.zuiyouLite.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.instance.AppStore;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.nativecode.StaticWebpNativeLoader;
import com.facebook.imagepipeline.request.ImageRequest;
import com.getkeepsafe.relinker.ReLinker;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;

import java.io.File;
import java.lang.reflect.Field;

public class FrescoHelper {

    /**
     * Pool factory of the config currently in use; it is replaced when initialization is retried
     * without native code.
     */
    private static PoolFactory poolFactory;

    /**
     * Returns null when no cache path is stored, and initFresco then leaves Fresco's default main
     * disk cache in place.
     */
    public static DiskCacheConfig createDiskCacheConfig(Context context) {
        if (TextUtils.isEmpty(AppStore.getStorageSettings().getCachePath())) {
            return null;
        }
        File path = new File(AppStore.getStorageSettings().getCachePath());
        // Sizes are in bytes: 209715200 is 200 × 1024 × 1024 (200 MiB) normally, 20 MiB when disk
        // space is low and 10 MiB when it is very low.
        return DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(path)
                .setBaseDirectoryName("cocofun_image")
                .setMaxCacheSize(209715200)
                .setMaxCacheSizeOnLowDiskSpace(20971520)
                .setMaxCacheSizeOnVeryLowDiskSpace(10485760)
                .build();
    }

    /**
     * Path of the directory createDiskCacheConfig uses, joining the stored cache path and the same
     * directory name as plain strings with no separator added between them.
     */
    public static String getImageCacheDir() {
        return AppStore.getStorageSettings().getCachePath() + "cocofun_image";
    }

    public static void initFresco(Context context) {
        DiskCacheConfig diskCacheConfig = createDiskCacheConfig(context);
        ImagePipelineConfig.Builder frescoConfigBuilder = ImagePipelineConfig
                .newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(new BitmapCacheParamsSupplier(AppController.getInstance().getActivityManager()));
        if (diskCacheConfig != null) {
            frescoConfigBuilder = frescoConfigBuilder.setMainDiskCacheConfig(diskCacheConfig);
        }
        // The same pool config is reused if the pipeline has to be built a second time below.
        PoolConfig poolConfig = PoolConfig.newBuilder().build();
        poolFactory = new PoolFactory(poolConfig);
        frescoConfigBuilder.setPoolFactory(poolFactory);
        frescoConfigBuilder
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true);
        Fresco.initialize(context, frescoConfigBuilder.build());
        // Falls back to Fresco's default configuration if initialization with the custom config
        // did not take effect.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
        try {
            // Linking is tried after Fresco is already running, so a failure has to shut it down
            // before the pipeline is built again.
            ReLinker.loadLibrary(context, "imagepipeline");
        } catch (Throwable throwable) {
            // native library could not be linked: re-initialize with the alternative setting
            Fresco.shutDown();
            // a new pool factory: the first one already made its byte buffers in native memory
            frescoConfigBuilder.setPoolFactory(poolFactory = new PoolFactory(poolConfig));
            frescoConfigBuilder.experiment().setNativeCodeDisabled(true);
            Fresco.initialize(context, frescoConfigBuilder.build());
            if (!Fresco.hasBeenInitialized()) {
                Fresco.initialize(context);
            }
            // Logged only after the retry, so the log entry appears once the fallback pipeline is
            // in place.
            XlogWrapper.error("FrescoHelper", "initFresco link imagepipeline.so throwable: " + throwable.toString());
        }
        try {
            // Loads the static WebP native code; a throwable from it is caught here instead of
            // reaching the caller of initFresco.
            StaticWebpNativeLoader.ensure();
        } catch (Throwable throwable) {
            try {
                Field f = StaticWebpNativeLoader.class.getDeclaredField("");
                f.setAccessible(true);
                f.setBoolean(StaticWebpNativeLoader.class, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the disk-cache file holding the request's encoded image when the main file cache has
     * its key, otherwise the request's own source file; returns null if the key factory is missing
     * or any step throws.
     */
    public static File getCachedFile(ImageRequest request) {
        DefaultCacheKeyFactory imagePipeline = DefaultCacheKeyFactory.getInstance();
        if (imagePipeline == null) return null;
        try {
            // The disk cache is indexed by the encoded (undecoded bytes) key; false passes no
            // caller context.
            CacheKey cacheKey = imagePipeline.getEncodedCacheKey(request, false);
            com.facebook.cache.disk.FileCache mainFileCache = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache();
            File localFile = request.getSourceFile();
            if (mainFileCache.hasKey(cacheKey)) {
                // The resource is fetched again for the cast; a resource that is not a
                // FileBinaryResource throws ClassCastException, which the catch below turns into a
                // null result.
                if (mainFileCache.getResource(cacheKey) != null)
                    localFile = ((com.facebook.binaryresource.FileBinaryResource) mainFileCache.getResource(cacheKey)).getFile();
            }
            return localFile;
        } catch (Exception e) {
            LogcatWriter.errorWithTag("get cache resource error", e);
            return null;
        }
    }
}
