/*
 * Checked exception whose only content is the message given to the constructor.
 */
package cn.galbelor.zuiyouLite.common.network.custom.exception;

/**
 * An error whose message is shown to the user as it is.
 */
public class ErrorMessageException extends Exception {

    public ErrorMessageException(String message) {
        super(message);
    }
}
