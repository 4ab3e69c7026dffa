/*
 * Builds a low-priority, silent notification for one file download: the app name is the title and
 * the file name the text. Each show call rewrites the text from the item's description, a status
 * suffix chosen by type, and an integer percentage. The progress bar is updated only while the
 * total size is known. The result is posted through PushManager2 under the item's id.
 */
package cn.galbelor.zuiyouLite.download;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.PushManager2;
import cn.galbelor.zuiyouLite.resource.StringRes;

import com.liulishuo.filedownloader.notification.BaseNotificationItem;

public class FileDownloadNotification extends BaseNotificationItem {

    private NotificationCompat.Builder notificationBuilder;

    /**
     * Package-private; the item's title is the app name and its description is the file name.
     */
    FileDownloadNotification(int id, String filename) {
        super(id, StringRes.getString3(R.string.app_name), filename);

        Context appContext = com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext();
        notificationBuilder = new NotificationCompat.Builder(appContext, "download");
        // Both ongoing and auto-cancel are set, and it alerts only once, so repeated updates stay
        // quiet.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle(StringRes.getString3(R.string.app_name))
                .setContentText(filename)
                .setAutoCancel(true)
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.mipush_small_notification);
    }

    @Override
    public void show(boolean isUpdate, int type, boolean isComplete) {
        String status = getDesc();
        // The same type codes and string resources as DownloadNotification; unlisted codes append
        // nothing.
        switch (type) {
            case -4:
                status += " warn";
                break;
            case -3:
                status += StringRes.getString3(R.string.common_str_1068);
                break;
            case -2:
                status += StringRes.getString3(R.string.common_str_1036);
                break;
            case -1:
                status += StringRes.getString3(R.string.common_str_1021);
                break;
            case 1:
                status += StringRes.getString3(R.string.common_str_1092);
                break;
            case 3:
                status += StringRes.getString3(R.string.common_str_1031);
                break;
            case 5:
                status += StringRes.getString3(R.string.common_str_1042);
                break;
            case 6:
                status += StringRes.getString3(R.string.common_str_1063);
                break;
        }

        if (isUpdate) {
            // Only update calls set the ticker.
            notificationBuilder.setTicker(getTitle());
        }

        // Only a positive getTotal() gets a percentage and a determinate bar; this avoids dividing by
        // zero.
        if (getTotal() > 0) {
            // The percentage is truncated, e.g. 199 of 200 gives 99.5, then 99. It is appended
            // with no separator after the status text.
            int percent = (int) (100f * getSofar() / getTotal());
            notificationBuilder.setContentText(status + percent + "%");

            //ProgressBar
            notificationBuilder.setProgress(getTotal(), getSofar(), !isComplete);
        } else {
            // Without getTotal() only getSofar(), through formatShortFileSize, is shown; the status text is
            // dropped and the bar keeps its previous state.
            notificationBuilder.setContentText(Formatter.formatShortFileSize(BaseApplication.getAppContext(), getSofar()));
        }

        // Posting under the same id replaces the earlier notification for this download.
        PushManager2.getInstance().notify(getId(), notificationBuilder.build());

    }
}
