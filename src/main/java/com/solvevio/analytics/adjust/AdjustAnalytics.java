/*
 * Sets up the Adjust SDK for the app and exposes the advertising id it reads. initialize builds
 * the production config from the app token string resource and starts the SDK. It then requests
 * the Google ad id asynchronously and registers lifecycle callbacks that forward resume and pause
 * to Adjust. setDeeplinkListener and setPushToken add optional hooks afterwards.
 */
package com.solvevio.analytics.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnDeviceIdsRead;

import com.solvevio.analytics.AnalyticsBase;
import com.solvevio.analytics.resources.AnalyticResources;

public class AdjustAnalytics extends AnalyticsBase {
    /**
     * Replaced only when the ad id callback runs, so getAdId called before then returns the
     * initial value.
     */
    private static String adId = "";
    private DeeplinkListener deeplinkListener;
    private AdjustConfig config;

    public interface DeeplinkListener {
        boolean onDeeplink(Uri uri);
    }

    public static String getAdId() {
        return adId;
    }

    public void initialize(Application app) {
        String appToken = app.getString(AnalyticResources.Strings.adjust_dev_key);
        this.config = new AdjustConfig(app, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        this.config.setLogLevel(LogLevel.VERBOSE);
        // Adjust app secret: fill in the real secret values
        this.config.setAppSecret(1L, 0L, 0L, 0L, 0L);
        Adjust.onCreate(this.config);
        if (this.deeplinkListener != null) {
            final DeeplinkListener listener = this.deeplinkListener;
            this.config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
                @Override
                public boolean launchReceivedDeeplink(Uri rawUrl) {
                    return listener.onDeeplink(rawUrl);
                }
            });
        }
        // Asynchronous: the id arrives through the callback, not as a return value.
        Adjust.getGoogleAdId(app, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                AdjustAnalytics.adId = googleAdId;
            }
        });
        // Without these callbacks Adjust would get no resume or pause signals from activities.
        app.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Uses config, which stays null until initialize runs, so call this only after initialize.
     */
    public void setDeeplinkListener(final DeeplinkListener listener) {
        this.config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri rawUrl) {
                return listener.onDeeplink(rawUrl);
            }
        });
    }

    public static void setPushToken(String token, Context context) {
        // Empty tokens and a null context are ignored rather than passed to Adjust.
        if (!TextUtils.isEmpty(token) && context != null) {
            Adjust.setPushToken(token, context);
        }
    }

    /**
     * Forwards only resume and pause to Adjust; the other lifecycle events are ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
