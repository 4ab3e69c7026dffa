package cn.galbelor.zuiyouLite.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.instance.AppStore;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.a.a.c;
import com.facebook.imagepipeline.c.j;
import com.facebook.imagepipeline.d.h;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.nativecode.d;
import com.facebook.imagepipeline.request.ImageRequest;
import com.getkeepsafe.relinker.ReLinker;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;

import java.io.File;
import java.lang.reflect.Field;

public class FrescoHelper {

    private static PoolFactory poolFactory;

    public static DiskCacheConfig createDiskCacheConfig(Context context) {
        if (TextUtils.isEmpty(AppStore.getStorageSettings().getCachePath())) {
            return null;
        }
        File path = new File(AppStore.getStorageSettings().getCachePath());
        return DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(path)
                .setBaseDirectoryName("cocofun_image")
                .a(209715200)
                .b(20971520)
                .c(10485760)
                .build();
    }

    public static String getImageCacheDir() {
        return AppStore.getStorageSettings().getCachePath() + "cocofun_image";
    }

    public static void initFresco(Context context) {
        DiskCacheConfig diskCacheConfig = createDiskCacheConfig(context);
        h.a_2 frescoConfigBuilder = h
                .a(context)
                .a(new BitmapCacheParamsSupplier(AppController.getInstance().getActivityManager()));
        if (diskCacheConfig != null) {
            frescoConfigBuilder = frescoConfigBuilder.a(diskCacheConfig);
        }
        PoolConfig poolConfig = PoolConfig.newBuilder().build();
        poolFactory = new PoolFactory(poolConfig);
        frescoConfigBuilder.a(poolFactory);
        frescoConfigBuilder
                .a(Bitmap.Config.RGB_565)
                .a(true);
        c.a(context, frescoConfigBuilder.b());
        if (!c.e()) {
            c.a(context);
        }
        try {
            ReLinker.loadLibrary(context, "imagepipeline");
        } catch (Throwable throwable) {
            // native library could not be linked: re-initialize with the alternative setting
            c.d();
            frescoConfigBuilder.a().a(true);
            c.a(context, frescoConfigBuilder.b());
            if (!c.e()) {
                c.a(context);
            }
            XlogWrapper.error("FrescoHelper", "initFresco link imagepipeline.so throwable: " + throwable.toString());
        }
        try {
            d.a();
        } catch (Throwable throwable) {
            try {
                Field f = d.class.getDeclaredField("");
                f.setAccessible(true);
                f.setBoolean(d.class, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static File getCachedFile(ImageRequest request) {
        j imagePipeline = j.a();
        if (imagePipeline == null) return null;
        try {
            CacheKey cacheKey = imagePipeline.c(request, false);
            com.facebook.cache.disk.h mainFileCache = com.facebook.imagepipeline.d.j.a().h();
            File localFile = request.r();
            if (mainFileCache.c(cacheKey)) {
                if (mainFileCache.a(cacheKey) != null)
                    localFile = ((com.facebook.a.b) mainFileCache.a(cacheKey)).c();
            }
            return localFile;
        } catch (Exception e) {
            LogcatWriter.errorWithTag("get cache resource error", e);
            return null;
        }
    }
}
