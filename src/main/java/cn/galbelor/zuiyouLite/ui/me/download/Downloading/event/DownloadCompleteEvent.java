/*
 * Event posted on EventBus carrying a finished download's task id and file path.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading.event;

public class DownloadCompleteEvent {
    public DownloadCompleteEvent(long taskId, String filePath) {
        this.taskId = taskId;
        this.filePath = filePath;
    }
    public long taskId;
    public String filePath;
}
