/*
 * Stand-in for the Adjust SDK's OnDeviceIdsRead: receives the advertising id.
 */
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
