/*
 * Wraps each URL in a CdnProbeTask inside a DelayedProbeTask and hands it to the shared
 * ProbeExecutor, so probes run on pool threads and report only through the callback.
 */
package cn.galbelor.zuiyouLite.util.cndprobe;

import cn.galbelor.zuiyouLite.util.cndprobe.callback.ProbeResultCallback;
import cn.galbelor.zuiyouLite.util.cndprobe.core.CdnProbeTask;
import cn.galbelor.zuiyouLite.util.cndprobe.core.DelayedProbeTask;
import cn.galbelor.zuiyouLite.util.cndprobe.core.ProbeExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class CdnProbeLauncher {

    /**
     * 提交域名探测任务
     *
     * @return 任务的Future
     */
    public static Future<?> submit(String url, ProbeResultCallback callback) {
        CdnProbeTask cdnTask = new CdnProbeTask(callback);
        DelayedProbeTask<?> delayedProbeTask = new DelayedProbeTask<>(url, cdnTask);
        return ProbeExecutor.getInstance().submit(delayedProbeTask);
    }

    /**
     * 提交多个任务，批量执行
     */
    public static Map<String, Future<?>> submitAll(List<String> urls, ProbeResultCallback callback) {
        // A null or empty list returns null rather than an empty map, so callers must null-check.
        if (urls == null || urls.size() <= 0) return null;
        Map<String, Future<?>> futureMap = new HashMap<>();
        for (String url : urls) {
            // Each URL is submitted once per occurrence, but for duplicates the map keeps only the
            // last Future; the value is null if ProbeExecutor.submit caught an exception.
            futureMap.put(url, submit(url, callback));
        }
        return futureMap;
    }

}
