/*
 * Built either from a plain message or from a wrapped cause, whose toString then becomes the
 * message.
 */
package com.solvevio.auth;

/**
 * A sign-in or share failure reported to AuthCallback or Callback.
 */
public class SocialException extends Exception {

    public SocialException(String message) {
        super(message);
    }

    public SocialException(Throwable cause) {
        super(cause);
    }
}
