package cn.galbelor.zuiyouLite.download;

/**
 * Stores the last id passed to a(int), overwriting any earlier one.
 */
public class TaskIdHolder extends com.liulishuo.filedownloader.d.c {

    private int taskId;

    @Override
    public void a(int id) {
        taskId = id;
    }

}
