/*
 * Keeps its own copy of each id set through setId, besides the model's.
 */
package cn.galbelor.zuiyouLite.download;

public class TaskIdHolder extends com.liulishuo.filedownloader.model.FileDownloadModel {

    private int taskId;

    @Override
    public void setId(int id) {
        super.setId(id);
        taskId = id;
    }

}
