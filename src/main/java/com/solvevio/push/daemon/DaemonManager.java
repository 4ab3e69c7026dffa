/*
 * Static state shared by the daemon package: context, work service class, interval and an
 * initialized flag. Every other entry point does nothing until init has been called.
 * bindKeepAliveService starts a service and then binds it, keeping at most one recorded connection
 * per class and binding again when that service disconnects. startServiceSafely stops trying once
 * three IllegalArgumentException failures have accumulated.
 */
package com.solvevio.push.daemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public final class DaemonManager {

    /**
     * An entry is added only when a connection succeeds, so calls made before onServiceConnected
     * can bind the same class again.
     */
    private static final Map<Class<? extends Service>, ServiceConnection>
            connections = new HashMap<>();

    static Context context;
    static Class<? extends AbsWorkService> serviceClass;
    static boolean initialized;
    /**
     * Default of 300000; getInterval raises any value below 180000 to 180000.
     */
    private static int interval = 300000;
    private static int failureCount = 0;

    public static void init(Context context,
                            Class<? extends AbsWorkService> serviceClass, Integer customInterval) {

        DaemonManager.context = context;
        DaemonManager.serviceClass = serviceClass;
        // A null customInterval keeps the current interval.
        if (customInterval != null) interval = customInterval;
        initialized = true;
    }

    public static void bindKeepAliveService(Class<? extends Service> serviceClass) {
        if (!initialized) return;

        final Intent intent = new Intent(context, serviceClass);
        // The service is started before it is bound, so it is not tied only to the binding's
        // lifetime.
        startServiceSafely(intent);
        ServiceConnection connection = connections.get(serviceClass);
        if (connection == null) {
            try {
                context.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {

                        // this is the anonymous connection, stored under the class being kept
                        // alive.
                        connections.put(serviceClass, this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {

                        // On disconnect, the entry is removed, the service is started again, and
                        // the same connection object is bound again if still initialized.
                        connections.remove(serviceClass);
                        startServiceSafely(intent);
                        if (!initialized) return;

                        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                    }
                }, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void startServiceSafely(Intent intent) {
        // Before init, the failure counter is reset and nothing is started.
        if (!initialized) {
            failureCount = 0;
            return;
        }

        try {
            // The counter resets only after a successful start or a call made while uninitialized,
            // so after three failures every later call returns here.
            if (failureCount >= 3) return;

            context.startService(intent);
            failureCount = 0;
        } catch (Exception e) {
            // Only IllegalArgumentException counts toward the limit; other exceptions are printed
            // and retried on the next call.
            if (e instanceof IllegalArgumentException) {
                failureCount++;
            }
            e.printStackTrace();
        }
    }

    static int getInterval() {
        // For example, an interval of 60000 returns 180000, and 300000 returns 300000.
        return Math.max(interval, 180000);
    }

    public static boolean hasBootPermission(Context context) {
        return hasPermission(context, "android.permission.RECEIVE_BOOT_COMPLETED", 0);
    }

    private static boolean hasPermission(Context context, String permission, int retry) {
        boolean result = false;
        try {
            result = context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            // A failed check is retried once with the application context; a second failure or a
            // null application context gives false.
            if (retry < 1) {
                if (context.getApplicationContext() != null)
                    return hasPermission(context.getApplicationContext(), permission, retry + 1);
            }
        }
        return result;
    }
}
