/*
 * Builds and posts system notifications through the NotificationManager. show turns a PushMessage
 * into a notification on the "push" channel whose tap opens the intent PushHelper builds. Every
 * post goes through notify, which first creates the notification's channel when it is missing.
 * showNotification and cancelNotification only forward to notify and cancel.
 */
package cn.galbelor.zuiyouLite.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.R;

import cn.melsania.push.PushHelper;
import cn.melsania.push.PushMessage;
import cn.melsania.push.PushSdk;

/**
 * Posts and removes the app's system notifications: push messages (channel "push") and the
 * download notifications built elsewhere.
 */
public class PushManager2 {

    private static final String PUSH_CHANNEL = "push";
    private static final PushManager2 instance = new PushManager2();

    public static PushManager2 getInstance() {
        return instance;
    }

    private PushManager2() {
    }

    private NotificationManager manager() {
        return (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows a push message as a notification that opens its link, then reports it shown.
     */
    public void show(PushMessage message) {
        Context context = BaseApplication.getAppContext();
        // notifyId doubles as the request code, so each message id keeps its own PendingIntent,
        // and FLAG_UPDATE_CURRENT only refreshes the extras of one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, message.notifyId,
                PushHelper.getInstance().buildClickIntent(context, message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An empty or null title falls back to the app name.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PUSH_CHANNEL)
                .setSmallIcon(R.drawable.mipush_small_notification)
                .setContentTitle(TextUtils.isEmpty(message.title) ? context.getString(R.string.app_name) : message.title)
                .setContentText(message.body)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // Posting with an id that is already shown replaces that notification.
        notify(message.notifyId, builder.build());
        PushSdk.getInstance().report(2, message);
    }

    public void dispatch(PushMessage message) {
        show(message);
    }

    public void notify(int id, Notification notification) {
        // Channels exist from API 26 on. A missing channel is created, named by its own id, at
        // default importance, so the first push creates "push".
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = notification.getChannelId();
            if (channelId != null && manager().getNotificationChannel(channelId) == null) {
                manager().createNotificationChannel(new NotificationChannel(channelId, channelId,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        manager().notify(id, notification);
    }

    public void showNotification(int id, Notification notification) {
        notify(id, notification);
    }

    public void cancel(int id) {
        manager().cancel(id);
    }

    public void cancelNotification(int id) {
        cancel(id);
    }
}
