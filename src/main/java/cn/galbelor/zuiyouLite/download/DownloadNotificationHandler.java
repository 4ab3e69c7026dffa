/*
 * Turns FileDownloader task events for one URL into status-bar notifications. The base listener
 * drives the item built by create through pending and progress. On failure, a new notification
 * with a retry broadcast replaces that item. On completion, a toast is shown and the media scanner
 * is asked to index the saved file before the base class finishes the item.
 */
package cn.galbelor.zuiyouLite.download;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.SystemToast;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

import java.io.File;

public class DownloadNotificationHandler extends FileDownloadNotificationListener {

    /**
     * Kept per instance so that a failure can both show the URL and put it into the retry intent.
     */
    String downloadUrl;

    public DownloadNotificationHandler(String downloadUrl) {
        // The base listener keeps its notification items in the helper passed here, keyed by task
        // id.
        super(FileDownloadHelper.getListenerPool());
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected boolean interceptCancel(BaseDownloadTask baseDownloadTask, BaseNotificationItem oldModel) {
        // Returning false lets the base class go on to cancel the notification item when
        // destroyNotification runs.
        return false;
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        // The item reuses the task id, so later updates and the failure notification for the same
        // task target the same entry. The title is the app name and the description starts empty.
        BaseNotificationItem model = new DownloadNotification(task.getId(), StringRes.getString(R.string.app_name) , "");
        return model;
    }

    @Override
    public void addNotificationItem(BaseDownloadTask task) {
        super.addNotificationItem(task);
    }

    @Override
    public void destroyNotification(BaseDownloadTask task) {
        super.destroyNotification(task);
    }

    @Override
    protected boolean disableNotification(BaseDownloadTask task) {
        return super.disableNotification(task);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.pending(task, soFarBytes, totalBytes);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
    }

    private PendingIntent createRetryIntent(){
        Intent intent = new Intent(BaseApplication.getAppContext(), DownloadReceiver.class);
        intent.setAction("cn.melsania.download.retry");
        intent.putExtra("download_url", downloadUrl);
        intent.putExtra("download_type", 1);
        // The request code comes from the clock so each failure gets its own PendingIntent. With
        // one fixed code, FLAG_UPDATE_CURRENT would make every retry share a single intent and
        // overwrite its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApplication.getAppContext(), (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        // The base call runs first and, in FileDownloader, removes the progress item. The failure
        // notification with the retry action is then posted under the same task id.
        super.error(task, e);
        LogcatWriter.error(e);
        FileDownloadHelper.showNotification(task.getId(), StringRes.getString(R.string.wallpaperlistener_1001), StringRes.getString(R.string.common_str_1004), downloadUrl, createRetryIntent());
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        SystemToast.makeText(BaseApplication.getAppContext(), StringRes.getString(R.string.common_str_1086), Toast.LENGTH_LONG).show();
        try {
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            localIntent.setData(Uri.fromFile(new File(task.getTargetFilePath())));
            BaseApplication.getAppContext().sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            XlogWrapper.logException(e);
        }
        // Called last so the toast and the scan request go out before the base class finishes the
        // notification item. A failing scan is only logged and does not stop this.
        super.completed(task);
    }
}
