package logger.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import activities.MainActivity;
import testutil.AppTest;

import static abc.activities.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DailyReminderTest extends AppTest {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification reminder() {
        return shadowOf(notifications()).getNotification(0);
    }

    @Test
    public void ownerLoginStartsTheReminderAndSetsDailyAlarmThatPostsIt() throws Exception {
        assertEquals(MainActivity.class.getName(), nextStarted(login("admin", "admin123")).getComponent().getClassName());
        assertEquals(ServiceNotification.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        alarm.operation.send();
        waitFor(() -> reminder() != null);
        assertEquals("Please Add The Prize List", shadowOf(reminder()).getContentText().toString());
    }

    @Test
    public void serviceNotificationPostsOwnersReminderOpeningMainActivity() {
        Robolectric.buildService(ServiceNotification.class).create().startCommand(0, 1);
        Notification posted = reminder();
        assertEquals("Please Add The Prize List", shadowOf(posted).getContentText().toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void refusedLoginSetsNoAlarmAndNobodyLoggedInGetsNoReminder() {
        login("admin", "wrong");
        waitForAlert("Invalid Credentials");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent("com.logger.notification.CUSTOM_INTENT"));
        settle();
        assertNull(reminder());
    }
}
