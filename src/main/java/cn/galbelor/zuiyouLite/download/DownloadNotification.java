package cn.galbelor.zuiyouLite.download;

import android.support.v4.app.NotificationCompat;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.PushManager2;
import cn.galbelor.zuiyouLite.resource.StringRes;

import com.liulishuo.filedownloader.e.a_2;
import com.liulishuo.filedownloader.g.c;

/**
 * Progress notification for one task; the same builder is reused and its text replaced on every
 * refresh.
 */
public class DownloadNotification extends a_2 {

    private NotificationCompat.Builder notificationBuilder;

    public DownloadNotification(int notificationId, String filename, String downloadUrl) {
        this(notificationId, filename, downloadUrl, false);
    }

    public DownloadNotification(int notificationId, String filename, String downloadUrl, boolean important) {
        super(notificationId, filename, downloadUrl);
        // Notifications posted on the "download" channel id need that channel to exist on Android
        // 8 and later.
        notificationBuilder = new NotificationCompat.Builder(c.a(), "download");
        // Ongoing, so the user cannot swipe it away while it is posted.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(f()).setContentText(downloadUrl)
                .setSmallIcon(R.drawable.mipush_small_notification);
    }

    @Override
    public void a(boolean isUpdate, int type, boolean isComplete) {
        String status = g();
        // Type codes without a case leave the status text unchanged.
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
        // Float math avoids integer truncation: d() of 50 and e() of 200 give 25.0.
        float ratio = 100f * d() / e();
        // The nested formats turn 25.0 into " 25.00%"; a ratio of zero or less appends a single
        // space instead.
        notificationBuilder.setContentTitle(f()).setContentText(status + (ratio > 0 ? String.format("%s%%", String.format(" %.2f", ratio)) : " "));

        if (isUpdate) {
            notificationBuilder.setTicker(f());
        }
        // The bar stays indeterminate until isComplete is true.
        notificationBuilder.setProgress(e(), d(), !isComplete);
        PushManager2.getInstance().notify(c(), notificationBuilder.build());
    }
}
