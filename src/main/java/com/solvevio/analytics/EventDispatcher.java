/*
 * Runs the debug-time check handlers on one event: each handler class is created fresh by
 * reflection and given the PageTrace and one field, then EventReporter gets the whole event.
 */
package com.solvevio.analytics;

import com.solvevio.analytics.stat.PageTrace;
import com.solvevio.analytics.test.ActionHandler;
import com.solvevio.analytics.test.AnalyticException;
import com.solvevio.analytics.test.DataHandler;
import com.solvevio.analytics.test.LogIdHandler;
import com.solvevio.analytics.test.ObjectTypeHandler;
import com.solvevio.analytics.test.SourceHandler;
import com.solvevio.analytics.test.TestHandler;
import com.solvevio.analytics.test.report.EventReporter;

public class EventDispatcher {
    public static void dispatch(PageTrace pageTrace, String action, String objectType, String source, AnalyticEvent event) throws AnalyticException {
        invokeHandler(pageTrace, ActionHandler.class, action);
        invokeHandler(pageTrace, ObjectTypeHandler.class, objectType);
        invokeHandler(pageTrace, LogIdHandler.class, event.logId);
        invokeHandler(pageTrace, SourceHandler.class, source);
        invokeHandler(pageTrace, DataHandler.class, event.data);
        // Reports event.source, which EventFieldResolver may have replaced for partdetail views,
        // while SourceHandler above received the caller's source.
        EventReporter.report(pageTrace, action, objectType, event.source, event.data);
    }

    /**
     * Reflection failures are printed and skipped, so later handlers still run; an
     * AnalyticException from handle stops dispatch and reaches the caller.
     */
    private static void invokeHandler(PageTrace pageTrace, Class<? extends TestHandler> handlerClazz, Object object) throws AnalyticException {
        try {
            Object handler = handlerClazz.newInstance();
            if (handlerClazz.isInstance(handler)) {
                ((TestHandler) handler).handle(pageTrace, object);
            }
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex2) {
            ex2.printStackTrace();
        }
    }
}
