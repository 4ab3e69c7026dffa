/*
 * Every new instance starts out retryable, until code that knows better clears the public flag.
 */
package cn.galbelor.zuiyouLite.upload.exception;

/**
 * Upload failure; isNeedRetry is false when retrying cannot help (e.g. a broken video).
 */
public class UploadException extends Exception {
    public boolean isNeedRetry = true;

    public UploadException(String message) {
        super(message);
    }
}
