/*
 * Login listener. Success carries a JSON result, cancel carries nothing and error carries a
 * SocialException, and each call names the platform.
 */
package com.solvevio.auth;

import org.json.JSONObject;

/**
 * Result of a provider's login. The platform name is the provider's key in AppChecker.
 */
public interface AuthCallback {

    void onSuccess(String platform, JSONObject result);

    void onCancel(String platform);

    void onError(String platform, SocialException e);
}
