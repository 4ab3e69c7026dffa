package cn.galbelor.zuiyouLite.report;

/**
 * Records a non-fatal error through {@link cn.galbelor.zuiyouLite.error.ErrorReporter}.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable throwable) {
        cn.galbelor.zuiyouLite.error.ErrorReporter.report(throwable);
    }
}
