/*
 * Posts a notification for a random remind entry from BookMarkDB, using the entry's word as title
 * and its translation as text. Nothing is posted when the database returns null or an empty list.
 * Tapping the notification opens HomeActivity and passes the chosen index as an extra. On O and
 * later the notification is built on a channel created on first use and posted with id NOTIFY_ID;
 * older versions build it directly with auto-cancel and insistent flags and post it with id mId.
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
import com.jalnotia.englishkids.common.DefMessage;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;

import mivavo.lib.common.UtilRandom;

import java.util.ArrayList;

public class AlarmReceiverWord extends BroadcastReceiver {
    /**
     * Reloaded from the database on every broadcast.
     */
    ArrayList<GeneralEntry> entries;
    final int NOTIFY_ID = 111;
    private final int mId = 602;
    /**
     * Previous index, passed to UtilRandom.getRandomIndex along with the range bounds.
     */
    int pos = -1;

    @Override
    public void onReceive(Context context, Intent intent) {

        entries = new BookMarkDB(context).getAllRemindEntry();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        // Bounds 0 and size - 1 cover every entry; with a single entry both bounds are 0.
        pos = UtilRandom.getRandomIndex(pos, 0, entries.size() - 1);
        String contentTitle = entries.get(pos).getWord();
        String contentText = entries.get(pos).getTranslate();

        Intent notifyIntent = new Intent(context, HomeActivity.class);
        // The index points into the remind list exactly as it was loaded here.
        notifyIntent.putExtra(DefMessage.EXTRA_PHRASE_ENTRY_POS, pos);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notifyIntent);
        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_UPDATE_CURRENT is kept on S and later, so with request code 0 one shared
            // pending intent is updated each time and a tap carries the newest index.
            contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Below O the channel builder returns null, so that builder is used only on this branch.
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
            mNotifyMgr.notify(mId, mNotification);
        }

    }

    /**
     * Fetched lazily by setNotificationCompatBuilder and reused on later calls.
     */
    private NotificationManager notifManager;

    /**
     * Creates the channel when it is missing and returns a builder for it with title, text,
     * default sound and lights, auto-cancel, tap intent and ticker text.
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
            // The lookup means the channel is created once, so the importance and vibration below
            // apply only at that first creation.
            NotificationChannel notificationChannel = notifManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "my_package_channel", importance);
                //  IMPORTANCE_HIGH: hien thong bao, AmThanh, Popup
                notificationChannel.setDescription("my_package_first_channel"); //No i18n
                notificationChannel.enableVibration(true);
                // Off and on durations in milliseconds, alternating, beginning with a 100 ms
                // delay.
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
            // onReceive only calls this on O and later, so this branch is never reached from it.
            return null;
        }

    }
}
