/*
 * Outcome of one send: onSuccess, or onError with the failure cause.
 */
package com.solvevio.analytics;

public interface ResultCallback {
    void onError(Throwable error);

    void onSuccess();
}
