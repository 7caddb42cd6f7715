/*
 * Posts a daily reward reminder one day after it is scheduled. createNotifChannel registers the
 * channel that Android 8.0 and later use for this notification. scheduleDailyRewardNotif sets a
 * one-shot alarm whose broadcast is aimed at this class. When the alarm fires, onReceive builds
 * the notification, which opens PlatformActivity when tapped. On those newer versions the channel
 * has to exist before onReceive posts for the notification to use it.
 */
package com.cylarel.infiniteemoji;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The daily reward notification: its channel, the alarm that schedules it, and, as the alarm's
 * receiver, posting it.
 */
public class RewardNotifManager extends BroadcastReceiver
{
    private static final String CHANNEL_ID = "daily_reward";
    /**
     * Because this id never changes, each post replaces the earlier reminder instead of stacking.
     */
    private static final int NOTIF_ID = 1;

    public static void createNotifChannel(Context context)
    {
        // Below API 26 channels do not exist and nothing happens. On newer versions, calling again
        // with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notif_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    /**
     * One day from now. The PendingIntent is the same on each call, so a new alarm replaces the
     * earlier one.
     */
    public static void scheduleDailyRewardNotif(Context context)
    {
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, RewardNotifManager.class), PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set gives a one-shot alarm, not a repeating one, so each further day needs another call.
        // The trigger is wall-clock time plus 86,400,000 ms. RTC_WAKEUP wakes the device for it,
        // and from API 19 the system may deliver it somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        PendingIntent openIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, PlatformActivity.class), PendingIntent.FLAG_IMMUTABLE);

        // A builder that takes a channel id exists only from API 26; older versions use the
        // constructor without one.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);

        // setAutoCancel removes the notification once it is tapped, and the tap opens
        // PlatformActivity through openIntent.
        builder.setSmallIcon(R.drawable.ic_notif)
                .setContentTitle(context.getString(R.string.notif_title))
                .setContentText(context.getString(R.string.notif_text))
                .setAutoCancel(true)
                .setContentIntent(openIntent);

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIF_ID, builder.build());
    }
}
