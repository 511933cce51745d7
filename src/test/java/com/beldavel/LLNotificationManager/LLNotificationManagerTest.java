/*
 * Tests local notifications scheduled through the manager's static calls against Robolectric's
 * alarm and notification shadows. Each test starts a fresh activity in @Before and keeps its
 * AlarmManager shadow, so alarms can be read and fired by hand. LLCustomPreferences is read to
 * check the per-key set stored under LLNotificationManager.<key>.
 */
package com.beldavel.LLNotificationManager;

import static com.beldavel.LLNotificationManager.LLNotificationManager.LLNotificationManagerCancelAllLocalNotificationWithKey;
import static com.beldavel.LLNotificationManager.LLNotificationManager.LLNotificationManagerScheduleLocalNotification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomPreferences;
import com.beldavel.LLHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LLNotificationManagerTest {
    private LLActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void start() throws Exception {
        activity = LLHost.start();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    /**
     * Turns a test date string into epoch milliseconds in the default time zone, using the same
     * format that the schedule calls are given.
     */
    private static long at(String date) throws Exception {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault()).parse(date).getTime();
    }

    @Test
    public void scheduledNotificationShowsWhenItsAlarmFires() throws Exception {
        LLNotificationManagerScheduleLocalNotification("daily", "7", "Come back", "Your reward waits", "12/31/2030 23:00:00");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at("12/31/2030 23:00:00"), alarm.triggerAtTime);
        // Sending the alarm's PendingIntent queues its delivery and idling the main looper runs
        // it, so the notification exists only after both steps.
        alarm.operation.send();
        LLHost.idle();

        List<Notification> shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Come back", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your reward waits", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancellingAKeyCancelsEveryAlarmStoredUnderItAndForgetsIt() throws Exception {
        LLNotificationManagerScheduleLocalNotification("daily", "1", "t", "x", "01/01/2031 10:00:00");
        LLNotificationManagerScheduleLocalNotification("daily", "1", "t", "x", "01/02/2031 10:00:00");
        LLNotificationManagerScheduleLocalNotification("weekly", "2", "t", "x", "01/03/2031 10:00:00");

        // Two alarms are under daily and one is under weekly, so cancelling daily must leave only
        // the weekly alarm and drop the stored set for daily.
        LLNotificationManagerCancelAllLocalNotificationWithKey("daily");

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at("01/03/2031 10:00:00"), alarms.getNextScheduledAlarm().triggerAtTime);
        assertNull(LLCustomPreferences.getStringSet(activity, "LLNotificationManager.daily", null));
    }

    @Test
    public void unparsableDateSchedulesNothing() {
        // A date that doesn't match the MM/dd/yyyy HH:mm:ss pattern must leave both the alarm list
        // and the stored set empty.
        LLNotificationManagerScheduleLocalNotification("daily", "1", "t", "x", "tomorrow");

        assertEquals(0, alarms.getScheduledAlarms().size());
        assertNull(LLCustomPreferences.getStringSet(activity, "LLNotificationManager.daily", null));
    }
}
