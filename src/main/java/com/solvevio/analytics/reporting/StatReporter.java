/*
 * Uploads stored analytics events in batches on a dedicated background looper. A single MSG_RETRY
 * message drives reportPending. reportPending reads up to 20 or 40 keys from KvStore, parses each
 * stored value as JSON, wraps the results under "list" and passes the body to the configured
 * EventSender. On success, the sent keys are removed and another pass is queued at once, so the
 * store drains batch by batch. On error, a retry is scheduled with a delay that grows linearly,
 * but only while the sender reports ready. The sender and the consecutive-failure count are static
 * and shared by every call.
 */
package com.solvevio.analytics.reporting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solvevio.analytics.AnalyticConfig;
import com.solvevio.analytics.AnalyticThread;
import com.solvevio.analytics.EventSender;
import com.solvevio.analytics.ResultCallback;
import com.solvevio.analytics.reportapi.DefaultReporter;
import com.solvevio.analytics.storage.KvStore;
import com.solvevio.components.log.LogcatWriter;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatReporter {
    // 上传失败后重试的基础间隔
    public static long retryIntervalMs = TimeUnit.SECONDS.toMillis(10);
    /**
     * The one message code this handler consumes; scheduleRetry, flushNow and the success path all
     * use it, so they share the single pending slot.
     */
    private static final int MSG_RETRY = 9001;
    private static EventSender reporter;
    /**
     * Consecutive upload failures. It is reset to 0 by any success in send and multiplies
     * retryIntervalMs to give the next delay.
     */
    private static int retryCount = 0;
    private final Handler handler;

    public static StatReporter getInstance() {
        return Holder.instance;
    }

    private StatReporter() {
        // The handler is bound to the looper of this newly started thread, so every upload pass
        // and every message sent from a callback runs there rather than on the caller's thread.
        AnalyticThread analyticThread = new AnalyticThread();
        analyticThread.start();

        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Other message codes return false, so Handler falls back to its own handleMessage
                // for them.
                if (msg.what == MSG_RETRY) {
                    reportPending();
                    return true;
                }
                return false;
            }
        };

        handler = new Handler(analyticThread.getLooper(), callback);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 调度相应时间执行上传任务
     * @param delay 毫秒延时
     */
    public void scheduleRetry(long delay) {
        // If a retry is already queued, this call is ignored, even when its delay is shorter. At
        // most one pending pass exists, and the earlier schedule wins.
        if (handler.hasMessages(MSG_RETRY)) return;
        handler.sendEmptyMessageDelayed(MSG_RETRY, delay);
    }

    /**
     * immediate flush stats
     */
    public void flushNow() {
        // Dropping any delayed retry first makes a flush replace the pending pass rather than add
        // a second one.
        handler.removeMessages(MSG_RETRY);
        handler.sendEmptyMessage(MSG_RETRY);
    }

    private void reportPending() {
        long size = KvStore.size();
        if (size == 0) {
            return;
        }

        int batchSize;
        // The batch grows when the store is more than half full. With capacity 1024, 513 stored
        // entries give 40 per batch and 512 give 20. With the in-memory capacity of 192, the
        // threshold is 96.
        if (size > KvStore.capacity()/2) {
            batchSize = 40;
        } else {
            batchSize = 20;
        }

        String[] keys = KvStore.keys();
        if (keys == null || keys.length == 0) {
            return;
        }
        // Takes the first keys in whatever order the backend returns them, and fewer than
        // batchSize when the store holds less.
        int length = Math.min(batchSize, keys.length);
        final String[] batch = new String[length];
        System.arraycopy(keys, 0, batch, 0, batch.length);

        JSONObject body = new JSONObject();
        final JSONArray list = new JSONArray();

        for (String key : batch) {
            try {
                String stat = KvStore.get(key);
                // Values that are empty, null or unparsable are skipped, but their keys stay in
                // batch, so they are removed along with the rest on success.
                if (!TextUtils.isEmpty(stat)) {
                    JSONObject json = new JSONObject(stat);
                    list.put(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }

        try {
            body.put("list", list);
        } catch (JSONException e) {
            // ignore
            e.printStackTrace();
        }

        // The body is sent even when every value was skipped and list is empty.
        send(body, new ResultCallback() {
            @Override
            public void onSuccess() {
                if (AnalyticConfig.isLogEnabled()) {
                    LogcatWriter.infoWithTag("StatReporter", Thread.currentThread()
                            .getName() + " report with " + list.length() + " stats success");
                }
                // Only keys read in this pass are removed, so entries stored while the upload was
                // in flight survive for a later batch.
                KvStore.remove(batch);
                // Queues the next pass at once. The loop ends when reportPending finds size 0 or
                // no keys.
                handler.sendEmptyMessage(MSG_RETRY);
            }

            @Override
            public void onError(Throwable t) {
                // Only logs here. Retry scheduling after a failure lives in the wrapper inside
                // send.
                if (AnalyticConfig.isLogEnabled()) {
                    LogcatWriter.infoWithTag("StatReporter", Thread.currentThread()
                            .getName() + " report with " + list.length() + " failed :" + t.getMessage());
                }
            }
        });
    }

    /**
     * 设置上传埋点的实例
     */
    public static void setReporter(EventSender er) {
        reporter = er;
    }

    /**
     * When no sender has been set, a DefaultReporter is created lazily and kept.
     */
    private static EventSender getReporter() {
        if (reporter == null) {
            reporter = new  DefaultReporter();
        }
        return reporter;
    }

    private static void send(JSONObject body, final ResultCallback callback) {
        EventSender eventSender = getReporter();
        if (eventSender != null) {
            // The wrapper adds retry bookkeeping around the caller's callback. On success, it
            // resets retryCount before forwarding. On error, it forwards first and then decides
            // whether to retry.
            eventSender.send(body, new ResultCallback() {
                @Override
                public void onSuccess() {
                    retryCount = 0;
                    callback.onSuccess();
                }

                @Override
                public void onError(Throwable t) {
                    callback.onError(t);

                    // Readiness is read from the static reporter field at failure time, so a
                    // sender swapped in by setReporter during the upload decides the retry. When
                    // not ready, nothing is scheduled and the data waits for flushNow or another
                    // scheduled pass.
                    boolean isReady = reporter != null && reporter.isReady();
                    if (isReady) {
                        // 递增
                        ++retryCount;
                        // Example with the base interval of 10 000 ms: the first failure waits 10
                        // 000 ms, the second 20 000 ms and the third 30 000 ms.
                        getInstance().scheduleRetry(retryIntervalMs * retryCount);
                    }
                }
            });
        }
    }

    // 单例,静态内部类，解决并发问题
    private static class Holder {
        /**
         * Created on the first getInstance call, which is also when the upload thread is started.
         */
        public static final StatReporter instance = new StatReporter();
    }
}
