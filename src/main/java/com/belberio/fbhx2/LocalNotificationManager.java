/*
 * Schedules game notifications as AlarmManager broadcasts and posts them when the alarms fire.
 * addNotification takes a request code from a counter kept in SharedPreferencesUtils, puts the id,
 * title and text in the broadcast intent, and sets a one-shot or repeating wall-clock alarm.
 * Receiver later turns that intent into a notification posted under the same number.
 * removeAllNotifications walks request codes from 0 up to the stored count, cancels each alarm,
 * resets the counter and clears every posted notification. Both static methods take their context
 * from UnityPlayer.currentActivity, so the player must have set it first.
 */
package com.belberio.fbhx2;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.unity3d.player.UnityPlayer;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * Local notifications the game schedules through AlarmManager. Each one gets the next request
 * code; the count is kept so that removeAllNotifications can cancel them all.
 */
public class LocalNotificationManager {
    /**
     * Receiver uses this channel id on Android O and later, creating the channel under it before
     * each post.
     */
    private static final String CHANNEL_ID = "local_notification";
    /**
     * Preference key for the next request code, which also tells how many codes were handed out
     * since the last reset.
     */
    private static final String KEY_COUNT = "local_notification_count";

    public static void addNotification(int triggerAfterSecond, String title, String content, boolean isRepeat, int intervalSecond, String sound) {
        Context context = UnityPlayer.currentActivity;
        // The counter is persisted, so codes keep counting across restarts and
        // removeAllNotifications can still cancel alarms set in an earlier run; a stored 2 gives
        // this call id 2 and stores 3.
        int id = (Integer) SharedPreferencesUtils.getParam(context, KEY_COUNT, 0);
        SharedPreferencesUtils.setParam(context, KEY_COUNT, id + 1);
        Intent intent = new Intent(context, Receiver.class)
                .putExtra("id", id)
                .putExtra("title", title)
                .putExtra("content", content);
        // Request code id keeps each alarm's PendingIntent distinct; FLAG_UPDATE_CURRENT replaces
        // the extras when that code is already in use, as when a reset makes codes start from 0
        // again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Seconds become milliseconds in long arithmetic: 60 gives now plus 60000 ms.
        long triggerAt = System.currentTimeMillis() + triggerAfterSecond * 1000L;
        if (isRepeat) {
            // RTC_WAKEUP follows wall-clock time and wakes the device; every repeat re-sends the
            // same intent, so Receiver posts under the same id and replaces the earlier
            // notification.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, intervalSecond * 1000L, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    public static void removeAllNotifications() {
        Context context = UnityPlayer.currentActivity;
        int count = (Integer) SharedPreferencesUtils.getParam(context, KEY_COUNT, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The cancel intent carries no extras but still matches, because PendingIntent lookup
        // compares component and request code, not extras; a count of 2 cancels codes 0 and 1.
        for (int id = 0; id < count; id++) {
            alarmManager.cancel(PendingIntent.getBroadcast(context, id, new Intent(context, Receiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The reset comes after the loop, so the next addNotification starts again at code 0.
        SharedPreferencesUtils.setParam(context, KEY_COUNT, 0);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Posts a notification when its alarm goes off; a tap opens the game.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Re-creating a channel that already exists keeps it, so creation runs on every
                // post; before O there are no channels and the plain builder is used.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            // Launch intent of this app's own package; a tap starts it and setAutoCancel removes
            // the notification on that tap.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The icon is looked up by name, and MResource gives 0 when no drawable has that name.
            builder.setSmallIcon(MResource.getIdByName(context, "drawable", "notify_icon"))
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("content"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
            // The id extra defaults to 0, and posting under an id already shown replaces that
            // notification.
            manager.notify(intent.getIntExtra("id", 0), builder.build());
        }
    }
}
