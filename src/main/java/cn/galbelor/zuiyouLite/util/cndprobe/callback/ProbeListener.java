package cn.galbelor.zuiyouLite.util.cndprobe.callback;

/**
 * Listener for a whole probe run: told when it finishes, or given a reason when it fails.
 */
public interface ProbeListener {
    /**
     * 探测完成时的回调
     */
    void onFinish();

    /**
     * 失败时的回调
     *
     * @param reason 失败原因
     */
    void onFailed(String reason);
}
