/*
 * Sets a static flag when an error looks like a connection failure. That is the case when its
 * message contains the connect-failure text, or when it is an unrecognized-input-format error,
 * either by type or by name in its message.
 */
package cn.jzvd.media;

import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;

public class NetworkErrorChecker {
    private static boolean connectionFailed = false;

    public static void markNetworkError(Throwable e) {
        // A null error returns here and leaves the flag unchanged. Nothing in this class clears
        // the flag again.
        if (e == null) return;
        String message = e.getMessage();
        if (e != null && ((message != null && message.contains("Unable to connect to"))
                || e instanceof UnrecognizedInputFormatException
                || (message != null && message.contains("UnrecognizedInputFormatException")))) {
            connectionFailed = true;
        }
    }
}
