/*
 * Reports a finished probe: onSuccess with its CDNProbeData, or onError with that data and the
 * exception.
 */
package cn.galbelor.zuiyouLite.util.cndprobe.callback;

import cn.galbelor.zuiyouLite.util.cndprobe.bean.CDNProbeData;

public interface ProbeResultCallback {
    /**
     * 探测成功的回调
     */
    void onSuccess(CDNProbeData data);

    /**
     * 探测中遇到异常的回调
     */
    void onError(CDNProbeData data, Exception e);
}
