/*
 * Debug check in which null passes and a non-String or a String holding a space fails. e.g. "home"
 * passes and "home page" fails. Only the space character is tested, so "" and tabs pass.
 */
package com.solvevio.analytics.test;

import com.solvevio.analytics.stat.PageTrace;

/**
 * The source may be absent, but when given it must be a plain word (no spaces).
 */
public class SourceHandler implements TestHandler {

    @Override
    public void handle(PageTrace pageTrace, Object value) throws AnalyticException {
        if (value != null && (!(value instanceof String) || ((String) value).contains(" "))) {
            throw new AnalyticException("analytics: bad source " + value);
        }
    }
}
