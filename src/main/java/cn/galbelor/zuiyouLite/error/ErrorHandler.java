/*
 * Static entry that forwards any throwable unchanged to ErrorReporter.report.
 */
package cn.galbelor.zuiyouLite.error;

/**
 * Same role as ErrorReporter.report.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    public static void handle(Throwable throwable) {
        ErrorReporter.report(throwable);
    }
}
