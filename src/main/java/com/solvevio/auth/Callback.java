/*
 * Single-method listener, so it can be written as a lambda, like IGNORE in BaseShareHandler.
 */
package com.solvevio.auth;

/**
 * Failure of a share; a started share reports nothing else.
 */
public interface Callback {

    void onError(String platform, SocialException e);
}
