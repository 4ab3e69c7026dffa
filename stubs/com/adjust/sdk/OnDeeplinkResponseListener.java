/*
 * Stand-in for the Adjust SDK's OnDeeplinkResponseListener: asked whether to open a deferred deep
 * link (this stand-in never receives one).
 */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
