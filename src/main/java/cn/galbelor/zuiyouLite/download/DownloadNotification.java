/*
 * Builds one download notification for the downloader library's notification helper. The
 * constructor sets up a high-priority ongoing notification with the item's title and the download
 * URL as text. Each show call rewrites the text as the description plus a suffix chosen by type
 * and a two-decimal percentage. It then posts the notification through PushManager2 under the
 * item's id, replacing the previous one.
 */
package cn.galbelor.zuiyouLite.download;

import android.support.v4.app.NotificationCompat;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.PushManager2;
import cn.galbelor.zuiyouLite.resource.StringRes;

import com.liulishuo.filedownloader.notification.BaseNotificationItem;

public class DownloadNotification extends BaseNotificationItem {

    private NotificationCompat.Builder notificationBuilder;

    /**
     * Shorter form for callers that don't pass the flag; it forwards false.
     */
    public DownloadNotification(int notificationId, String filename, String downloadUrl) {
        this(notificationId, filename, downloadUrl, false);
    }

    public DownloadNotification(int notificationId, String filename, String downloadUrl, boolean important) {
        super(notificationId, filename, downloadUrl);
        // Uses the "download" channel and the context held by the downloader library's helper, so
        // the library must be set up before an item is built.
        notificationBuilder = new NotificationCompat.Builder(com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext(), "download");
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(getTitle()).setContentText(downloadUrl)
                .setSmallIcon(R.drawable.mipush_small_notification);
    }

    @Override
    public void show(boolean isUpdate, int type, boolean isComplete) {
        String status = getDesc();
        // Each listed type code appends one string resource to the description; any other code,
        // such as 2 or 4, appends nothing and leaves the plain description.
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
        // Float math avoids integer truncation: getSofar() of 50 and getTotal() of 200 give 25.0.
        float ratio = 100f * getSofar() / getTotal();
        // A positive ratio is shown with two decimals after a space, e.g. 25.0 gives " 25.00%".
        // Zero, or NaN from 0/0 when nothing is known yet, gives a single space instead.
        notificationBuilder.setContentTitle(getTitle()).setContentText(status + (ratio > 0 ? String.format("%s%%", String.format(" %.2f", ratio)) : " "));

        if (isUpdate) {
            // The ticker is set only for updates; a first show leaves it unset.
            notificationBuilder.setTicker(getTitle());
        }
        // The bar stays indeterminate until isComplete, then shows getSofar() out of getTotal().
        notificationBuilder.setProgress(getTotal(), getSofar(), !isComplete);
        PushManager2.getInstance().notify(getId(), notificationBuilder.build());
    }
}
