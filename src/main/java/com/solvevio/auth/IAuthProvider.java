/*
 * Single sign-in entry point; results arrive on the given AuthCallback.
 */
package com.solvevio.auth;

import android.app.Activity;

/**
 * Signs in through one social platform.
 */
public interface IAuthProvider {

    void login(Activity activity, AuthCallback callback);
}
