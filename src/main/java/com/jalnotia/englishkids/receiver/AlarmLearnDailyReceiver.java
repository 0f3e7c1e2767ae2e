/*
 * Posts a reminder notification when its broadcast arrives, titled with the app name and carrying
 * a string resource as text. Tapping it opens HomeActivity through a pending intent built by a
 * TaskStackBuilder. On Android O and later the notification is built by
 * setNotificationCompatBuilder(), which creates the channel on first use, and is posted with id
 * NOTIFY_ID. Older versions build it directly with auto-cancel and insistent flags and post it
 * with id 602, so the two paths never replace each other's notification.
 */
package com.jalnotia.englishkids.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.jalnotia.englishkids.HomeActivity;
import com.jalnotia.englishkids.R;

public class AlarmLearnDailyReceiver extends BroadcastReceiver {
    /**
     * Id for the O-and-later path; each new post with this id replaces the previous notification.
     */
    final int NOTIFY_ID = 111;

    @Override
    public void onReceive(Context context, Intent intent) {

        String contentTitle = context.getString(R.string.app_name);
        String contentText = context.getString(R.string.alarm_learn_korean);

        Intent notifyIntent = new Intent(context, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings a running HomeActivity forward and closes the activities
        // above it instead of stacking a new copy.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notifyIntent);
        PendingIntent contentIntent;
        // From API level S every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // used there and FLAG_UPDATE_CURRENT before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // setNotificationCompatBuilder returns null below O, so it is only called on this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder nb = setNotificationCompatBuilder(context, contentTitle, contentText, contentIntent);
            mNotifyMgr.notify(NOTIFY_ID, nb.build());
        } else {
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText);
            notifyBuilder.setContentIntent(contentIntent);
            Notification mNotification = notifyBuilder.build();
            // FLAG_INSISTENT repeats the sound until the notification is cancelled or the shade is
            // opened; FLAG_AUTO_CANCEL removes it when tapped.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
            mNotifyMgr.notify(602, mNotification);
        }

    }

    /**
     * Fetched lazily by setNotificationCompatBuilder and kept for later calls on this receiver
     * instance.
     */
    private NotificationManager notifManager;

    /**
     * Creates the channel when it is missing, then returns a builder for that channel with title,
     * text, default sound and lights, auto-cancel and the tap intent.
     */
    private NotificationCompat.Builder setNotificationCompatBuilder(Context context, String contentTitle, String contentText, PendingIntent contentIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (notifManager == null) {
                notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationCompat.Builder notificationCompatBuilder = null;

            // Android Oreo moi can new kenh thong bao
            String NOTIFICATION_CHANNEL_ID = "my_package_channel_1";// nen su dung tieng anh khong dau
            // Looking the channel up first means it is created only once, so the importance and
            // vibration set below take effect only on that first creation.
            NotificationChannel notificationChannel = notifManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "my_package_channel", importance);
                //  IMPORTANCE_HIGH: hien thong bao, AmThanh, Popup
                notificationChannel.setDescription("my_package_first_channel"); //No i18n
                notificationChannel.enableVibration(true);
                // Alternating off and on durations in milliseconds, starting with a 100 ms pause
                // before the first vibration.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                // tao kenh
                notifManager.createNotificationChannel(notificationChannel);
            }
            notificationCompatBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            notificationCompatBuilder.setContentTitle(contentTitle)
                    .setSmallIcon(R.drawable.ic_launcher) // set icon
                    .setContentText(contentText) // set noi dung cho thong bao
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true) // khi click vao notification no se tu dong bien mat
                    .setContentIntent(contentIntent) // Dat Intent cho thong bao
                    .setTicker(contentText);

            return notificationCompatBuilder;
        } else {
            // Without channels there is nothing to build here, and onReceive never takes this path
            // below O.
            return null;
        }

    }
}
