/*
 * map always returns an UploadException. It passes one through unchanged, or wraps anything else
 * with the original message and cause. A null input gives "upload failed", and a null message
 * becomes "null".
 */
package cn.galbelor.zuiyouLite.upload.exception;

/**
 * Turns a failure of the upload's network calls into an upload error.
 */
public class UploadErrorMapper {
    public static Exception map(Throwable e) {
        if (e instanceof UploadException) {
            return (UploadException) e;
        }
        UploadException exception = new UploadException(e == null ? "upload failed" : String.valueOf(e.getMessage()));
        exception.initCause(e);
        return exception;
    }
}
