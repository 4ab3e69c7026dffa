/*
 * Event posted on EventBus after a download is deleted, carrying its task id, file path and title.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading.event;

public class DownloadDeleteEvent {
    public DownloadDeleteEvent(long taskId, String filePath,String title) {
        this.taskId = taskId;
        this.filePath = filePath;
        this.title = title;
    }
    public long taskId;
    public String filePath;
    public String title;
}
