/*
 * Static access point for app-wide objects: the push service, shared-preference files, media path
 * settings, the account, a background executor supplier and the config managers. Most getters
 * create their object on first call and return the same instance afterwards; only the account
 * getter guards creation with a lock, the others rely on a plain null check. The push service is
 * built eagerly when the class loads. getDownloadPath resolves the download directory once,
 * creates it on disk and caches it in a static field, while resetDownloadPath drops that cache and
 * resolves it again.
 */
package cn.galbelor.zuiyouLite.common.instance;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.account.AccountImpl;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.push.service.PushManager;

import java.io.File;

public class AppStore {

    // push service
    private static PushManager pushService = new PushManager();
    /**
     * The push service is created once at class initialisation, so every call returns the same
     * instance.
     */
    public static PushManager getPushService() {
        return pushService;
    }


    // preference for common use
    private static SharedPreferences commonPrefs;
    public static SharedPreferences getCommonPrefs() {
        if(commonPrefs == null) {
            commonPrefs = BaseApplication.getAppContext().getSharedPreferences("common", Activity.MODE_PRIVATE);
        }
        return commonPrefs;
    }

    // preference for push permission
    private static SharedPreferences pushPermissionPrefs;
    public static SharedPreferences getPushPermissionPrefs() {
        if(pushPermissionPrefs == null) {
            pushPermissionPrefs = BaseApplication.getAppContext().getSharedPreferences("push_permission", Activity.MODE_PRIVATE);
        }
        return pushPermissionPrefs;
    }


    // user perference: each user has a separated preference
    public static SharedPreferences getUserPrefs() {
        final AccountImpl account = AppStore.getAccountManager();
        // The file name is derived from the current account's member id and nothing is cached, so
        // after an account switch the next call opens that account's own preference file.
        return BaseApplication.getAppContext().getSharedPreferences("spref" + account.getMemberId(), Activity.MODE_PRIVATE);
    }


    // storage settings:
    private static MediaNameGenerator storageSettings;
    public static MediaNameGenerator getStorageSettings() {
        if(storageSettings == null) {
            storageSettings = new MediaNameGenerator();
        }
        return storageSettings;
    }


    // account management:
    private static AccountImpl accountManager;
    public static AccountImpl getAccountManager() {
        if(accountManager == null) {
            // Double-checked creation: the second null check inside the lock stops a thread that
            // waited on the lock from replacing an instance another thread has just built.
            synchronized (AccountImpl.class) {
                if (accountManager == null) {
                    accountManager = new AccountImpl();
                }
            }
        }
        return accountManager;
    }

    /**
     * The current account; the same object as getAccountManager().
     */
    public static AccountImpl getAccount() {
        return getAccountManager();
    }

    /**
     * Storage paths; the same object as getStorageSettings().
     */
    public static MediaNameGenerator getPathManager() {
        return getStorageSettings();
    }

    /**
     * The shared background executors; the same object as getImagePipeline().
     */
    public static com.facebook.imagepipeline.core.DefaultExecutorSupplier getExecutorSupplier() {
        return getImagePipeline();
    }

    // image pipeline:
    private static com.facebook.imagepipeline.core.DefaultExecutorSupplier imagePipeline;

    public static com.facebook.imagepipeline.core.DefaultExecutorSupplier getImagePipeline() {
        if (null == imagePipeline) {
            // The executor supplier is sized to the number of processors the runtime reports at
            // the moment of first use.
            imagePipeline = new com.facebook.imagepipeline.core.DefaultExecutorSupplier(Runtime.getRuntime().availableProcessors());
        }

        return imagePipeline;
    }

    // config manager:
    public static ConfigManager getConfigManager() {
        return ConfigManager.getInstance();
    }

    // account manager app config
    public static AccountManager getAccountInfo() {
        return AccountManager.getInstance();
    }

    // 下载地址变量
    private static String downloadPath;
    /***
     * android 版本不同，获取外部存储路径所调用的 API 可能不同
     *
     * 文件下载路径
     */
    public static String getDownloadPath() {
        // 5.0 有下载文件夹私有目录的获取方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BaseApplication.getAppContext().getExternalMediaDirs();
        }
        // The stored or default path is resolved only on the first call, and only when external
        // storage is enabled; every other case goes to the second branch, which re-checks a path
        // that is already cached.
        if (TextUtils.isEmpty(downloadPath) && getStorageSettings().isExternalStorageEnabled()) {
            //检查数据记录中是不是有Download path
            String path = getCommonPrefs().getString("key_download_path", "");
            //数据记录中没有，则使用默认的
            if (TextUtils.isEmpty(path)) {
                // With no stored path, a fixed subfolder of the public DCIM directory is used; the
                // field is set before the directory is created, so a failed mkdirs still leaves it
                // cached.
                downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/CocoFun/";
                File file = new File(downloadPath);
                if (!file.exists()) {
                    // Null tells the caller that the directory could not be created; the next call
                    // reaches the second branch and tries to create it again.
                    if (!file.mkdirs()) {
                        return null;
                    }
                }
                //数据记录中有则使用数据记录
            } else {
                File file = new File(path);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        return null;
                    }
                }
                // A stored path is cached only after its directory exists or has just been
                // created.
                downloadPath = path;
            }
        } else {
            try {
                if (TextUtils.isEmpty(downloadPath)) {
                    // A freshly derived Downloads path is returned without being created; the
                    // existence check below runs only on later calls.
                    downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
                    return downloadPath;
                }
                File file = new File(downloadPath);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        return null;
                    }
                }
            } catch (Exception e) {
                // After an exception the method falls through and returns whatever is cached,
                // which may still be null.
                e.printStackTrace();
            }
        }
        return downloadPath;
    }


    /**
     * 存储设备路径变更，调用此方法重置路径变量
     * 此方法一点是在变更之后调用
     */
    public static void resetDownloadPath() {
        // Clearing the field first makes getDownloadPath resolve the path again rather than
        // re-check the old one; the returned value is discarded and only the cache is refilled.
        downloadPath = null;
        getDownloadPath();
    }
}
