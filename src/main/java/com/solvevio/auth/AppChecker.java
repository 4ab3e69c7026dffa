/*
 * Process-wide singleton that maps platform names to providers, kept in registration order.
 * addProvider initializes a provider before storing it and getProvider looks one up.
 * handleActivityResult hands each result to every provider, and each provider ignores request
 * codes that aren't its own. The map is guarded by the instance lock.
 */
package com.solvevio.auth;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the social providers by platform name ("google", "whatsapp", "line", "ins_media",
 * "twitter", "default" ...), plus the app checks they share.
 */
public class AppChecker {

    private static final AppChecker instance = new AppChecker();

    private final Map<String, BaseProvider> providers = new LinkedHashMap<>();

    public static AppChecker getInstance() {
        return instance;
    }

    private AppChecker() {
    }

    /**
     * Registers the provider under the name and runs its init.
     */
    public synchronized void addProvider(Application application, String platform, BaseProvider provider) {
        // init runs before put, so getProvider never returns an uninitialized provider. If init
        // throws, nothing is registered.
        provider.init(application);
        // A second registration under the same name replaces the first but keeps the original
        // position in iteration order.
        providers.put(platform, provider);
    }

    /**
     * Null when no provider is registered under the name.
     */
    public synchronized BaseProvider getProvider(String platform) {
        return providers.get(platform);
    }

    /**
     * Hands a result to every provider; each checks its own request code.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        BaseProvider[] list;
        synchronized (this) {
            // The providers are copied under the lock and called outside it. A provider's
            // onActivityResult can then call addProvider or getProvider without blocking or
            // changing the map during iteration.
            list = providers.values().toArray(new BaseProvider[0]);
        }
        for (BaseProvider provider : list) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details, since only whether the package exists matters
            // here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A content Uri other apps can read, through the app's FileProvider with this authority.
     */
    public static Uri getFileUri(Context context, File file, String authority) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
