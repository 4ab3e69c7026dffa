/*
 * Stand-in for the Adjust SDK's Adjust (com.adjust.sdk.Adjust); no registry serves the SDK and the
 * service is outside. It sends nothing: it records what the app hands it (config, events, push
 * token, resume/pause) and answers as a device without Google Play services (no advertising id).
 */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {

    private static AdjustConfig config;
    private static final List<String> events = new ArrayList<>();
    private static String pushToken;
    private static boolean resumed;

    /**
     * This stub only stores the config, while the real Adjust.onCreate starts the SDK, which then
     * sends sessions to Adjust.
     */
    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        events.add(event.getEventToken());
    }

    public static synchronized void setPushToken(String token, Context context) {
        pushToken = token;
    }

    /** Answers on the main thread, with null: there is no advertising id without Play services. */
    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdRead) {
        // The answer is always null here, while the real SDK reads the id from Play services.
        new Handler(Looper.getMainLooper()).post(() -> onDeviceIdRead.onGoogleAdIdRead(null));
    }

    /** What the app has given: the config of onCreate, the event tokens, the push token. */
    public static synchronized AdjustConfig getConfig() {
        return config;
    }

    public static synchronized List<String> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public static synchronized String getPushToken() {
        return pushToken;
    }

    public static synchronized boolean isResumed() {
        return resumed;
    }
}
