/*
 * Schedules the daily reward alarm through JNIHelper, then hands the alarm's intent to
 * RewardNotifManager directly. It checks the notification that gets posted: its title, text and
 * channel, and the activity its tap opens.
 */
package com.cylarel.infiniteemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RewardNotifManagerTest
{
    @Test
    public void dailyRewardAlarmPostsNotification()
    {
        PlatformActivity activity = Launch.start().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        // Two calls leave one alarm, because both use the same PendingIntent and the second
        // replaces the first.
        JNIHelper.scheduleDailyRewardNotif();
        JNIHelper.scheduleDailyRewardNotif();
        Launch.idle(0);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The trigger must lie within the last minute before one day from now, that is between
        // 86,340,000 and 86,400,000 ms ahead, which allows for time passing between scheduling and
        // this check.
        long ahead = scheduled.get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > AlarmManager.INTERVAL_DAY - 60000 && ahead <= AlarmManager.INTERVAL_DAY);

        // Robolectric delivers no explicit broadcast to a manifest receiver, so the alarm's intent
        // is handed to the receiver it names.
        Intent alarm = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(RewardNotifManager.class.getName(), alarm.getComponent().getClassName());
        // onReceive runs directly with the activity as its context. The posted notification is
        // then read back from the shadow NotificationManager.
        new RewardNotifManager().onReceive(activity, alarm);

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.notif_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.notif_text), notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel id is present because the builder took CHANNEL_ID, which it does on API 26
        // and later.
        assertEquals("daily_reward", notification.getChannelId());
        assertEquals(PlatformActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
