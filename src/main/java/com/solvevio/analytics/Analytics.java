/*
 * Entry points that turn a tracked action into a cached JSON record. track and trackSession gather
 * a PageTrace and the event fields, then trackEvent filters the event and posts the rest of the
 * work to StatReporter's handler, so ids, timestamps and storage happen off the caller's thread,
 * in posting order. There the event gets a start time and log id, and EventFieldResolver fills its
 * ids. Debug builds log it and run the test handlers. The record is then stored in KvStore under
 * its log id, and an upload retry is scheduled.
 */
package com.solvevio.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.galbelor.base.BaseApplication;

import com.solvevio.analytics.filter.Filter;
import com.solvevio.analytics.reporting.StatReporter;
import com.solvevio.analytics.stat.PageTrace;
import com.solvevio.analytics.stat.StatTrace;
import com.solvevio.analytics.stat.TraceIdGenerator;
import com.solvevio.analytics.stat.TraceProvider;
import com.solvevio.analytics.storage.KvStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class Analytics {
    private static Filter eventFilter;

    public static void track(Context context, final String action, final String objectType, final String source, final Map<String, Object> extra) {
        PageTrace pageTrace = null;
        // A Context that is not a TraceProvider sends the event with a null PageTrace.
        if (context instanceof TraceProvider) {
            pageTrace = ((TraceProvider) context).getTrace();
        }
        trackEvent(pageTrace, action, objectType, source, extra);
    }

    public static void trackSession(PageTrace pageTrace) {
        StatTrace trace = pageTrace.getTrace();
        // Pages without a StatTrace send nothing.
        if (trace != null) {
            trackEvent(pageTrace, trace.getAction(), trace.getOtype(), trace.getStatSource(), trace.getExtraData());
        }
    }

    public static void trackEvent(final PageTrace pageTrace, final String action, final String objectType, final String source, Map<String, Object> data) {
        final AnalyticEvent event = new AnalyticEvent();
        event.action = action;
        event.objectType = objectType;
        event.source = source;
        // A passed map is used as is, so the keys added later on the handler thread land in the
        // caller's own map.
        event.data = data == null ? new HashMap<>() : data;
        // A null filter lets every event through; a rejected event is dropped before any work is
        // posted.
        if (getEventFilter() != null && !getEventFilter().accept(action, objectType)) {
            return;
        }
        StatReporter.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A caller-supplied Long st is kept; any other value, such as an Integer, is
                    // replaced with the current time.
                    if (!(event.data.get("st") instanceof Long)) {
                        event.data.put("st", Long.valueOf(System.currentTimeMillis()));
                    }
                    // A String log_id from the caller becomes the record key; otherwise a fresh id
                    // is generated.
                    if (event.data.get("log_id") instanceof String) {
                        event.logId = (String) event.data.get("log_id");
                    } else {
                        event.logId = TraceIdGenerator.getInstance().nextId();
                    }
                    // A wrong value type here, such as an Integer tid, throws, and the outer catch
                    // drops the whole event.
                    EventFieldResolver.fillEventIds(event);
                    if (AnalyticConfig.isDebugEnabled()) {
                        if (AnalyticConfig.isLogEnabled()) {
                            Log.i("Stat-Analytic", Thread.currentThread().getName() + " stat:" + event.toJson());
                        }
                        if (KvStore.size() > KvStore.capacity()) {
                            Toast.makeText(BaseApplication.getAppContext(), "AnalyticCache is full!!! MAX_CACHE_EVENTS_SIZE:" + KvStore.capacity(), 1).show();
                        }
                        // Handler failures only show a toast and do not stop the event from being
                        // stored.
                        try {
                            EventDispatcher.dispatch(pageTrace, action, objectType, source, event);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(BaseApplication.getAppContext(), ex.getMessage(), 1).show();
                        }
                    }
                    // The check is strictly greater, so with size equal to capacity one more
                    // record is still written.
                    if (KvStore.size() > KvStore.capacity()) {
                        Log.e("Stat-Analytic", "AnalyticCache is full!!! MAX_CACHE_EVENTS_SIZE:" + KvStore.capacity());
                        return;
                    }
                    JSONObject json = new JSONObject();
                    json.put("action", event.action);
                    json.put("otype", event.objectType);
                    if (!TextUtils.isEmpty(event.source)) {
                        json.put("src", event.source);
                    }
                    // Ids left at their defaults, -1 for entity and 0 for owner, are not written.
                    if (event.entityId >= 0) {
                        json.put("id", event.entityId);
                    }
                    if (event.ownerId > 0) {
                        json.put("oid", event.ownerId);
                    }
                    // log_id is copied into data too, so the stored record carries its own key.
                    JSONObject extra = new JSONObject(event.data);
                    extra.put("log_id", event.logId);
                    json.put("data", extra);
                    KvStore.put(event.logId, json.toString());
                    StatReporter.getInstance().scheduleRetry(StatReporter.retryIntervalMs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static Filter getEventFilter() {
        return eventFilter;
    }
}
