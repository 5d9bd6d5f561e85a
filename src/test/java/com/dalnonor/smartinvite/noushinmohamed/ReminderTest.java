/*
 * Checks reminder delivery from alarm to notification. receive plays the system's part: it gives
 * the alarm intent to AlarmReceiver.onReceive, builds the service the receiver started and calls
 * its onHandleIntent at once. fire does the same for an alarm taken from the shadow AlarmManager.
 * Types 0, 1 and 2 form a chain in which each step sets the next alarm, while an alarm set at
 * start posts its text directly.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminder delivery: AlarmReceiver hands each alarm to AlarmService by its type.
 */
public class ReminderTest extends AppTest {

    /**
     * Matches an Album's date and time strings joined by a space, with English AM/PM markers.
     */
    private static final SimpleDateFormat EVENT = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);

    @Test
    public void aReminderSetAtStartPostsItsTextThatOpensTheApp() {
        // An event ten days ahead makes start set its reminders; getNextScheduledAlarm removes the
        // first one and returns it for firing.
        welcome(gallery("", pictures(1), settings("wedding", 10 * 24 * 60L)));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();

        fire(alarm);
        Notification notification = lastNotification();
        assertEquals("wedding invite", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens WelcomeActivity, read from the saved intent inside its
        // PendingIntent.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void theThreeStepChainNotifiesAtOneAmAndTwoHoursBeforeThenEnds() throws Exception {
        MyTransformer.data = gallery("", pictures(1), settings("wedding", 10 * 24 * 60L));
        // Parses the gallery straight into RamuApplication.albumDetails without starting any
        // activity.
        DataManager.parseXml(app());
        Album wedding = RamuApplication.albumDetails.get("wedding");
        long event = EVENT.parse(wedding.getDate() + " " + wedding.getTime()).getTime();

        Intent first = new Intent(app(), AlarmReceiver.class);
        // Type 0 starts the chain: it notifies at once and schedules type 1.
        first.putExtra("ALARMTYPE", 0);
        first.putExtra("ALBUMNAME", "wedding");
        receive(first);
        assertEquals(1, notifications().size());
        assertEquals("wedding invite", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowAlarmManager.ScheduledAlarm second = alarms().getNextScheduledAlarm();
        assertEquals(1, shadowOf(second.operation).getSavedIntent().getIntExtra("ALARMTYPE", -1));
        // Type 1 is set for 1 am on the event's date.
        assertEquals(EVENT.parse(wedding.getDate() + " 01:00:00 am").getTime(), second.getTriggerAtMs());

        fire(second);
        assertEquals("the second step only sets the third", 1, notifications().size());
        ShadowAlarmManager.ScheduledAlarm third = alarms().getNextScheduledAlarm();
        assertEquals(2, shadowOf(third.operation).getSavedIntent().getIntExtra("ALARMTYPE", -1));
        // Type 2 is set two hours before the event: 2 * 3600 * 1000 = 7,200,000 ms earlier.
        assertEquals(event - 2 * 3600 * 1000L, third.getTriggerAtMs());

        fire(third);
        assertEquals(2, notifications().size());
        // peek leaves the queue as it is. Null means no alarm is left, since each
        // getNextScheduledAlarm above removed the one it returned.
        assertNull("the chain ends", alarms().peekNextScheduledAlarm());
    }

    @Test
    public void anUnknownTypeDoesNothing() {
        // Type 7 has no handler, so the receiver starts no service.
        Intent unknown = new Intent(app(), AlarmReceiver.class);
        unknown.putExtra("ALARMTYPE", 7);
        unknown.putExtra("ALBUMNAME", "wedding");
        new AlarmReceiver().onReceive(app(), unknown);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Delivers the intent held by the alarm's PendingIntent, as the system would when the
        // alarm goes off.
        receive(shadowOf(alarm.operation).getSavedIntent());
    }

    /**
     * What the system does with an alarm: the receiver starts the service, which handles it.
     */
    private static void receive(Intent alarm) {
        new AlarmReceiver().onReceive(app(), alarm);
        // Takes the intent of the service the receiver started. onHandleIntent is then called
        // directly, so its work is done before the test reads the results.
        Intent work = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(AlarmService.class, work).create().get().onHandleIntent(work);
    }

    private static Notification lastNotification() {
        List<Notification> all = notifications();
        // Fails with a message rather than indexing an empty list when nothing was posted.
        assertTrue(all.size() > 0);
        return all.get(all.size() - 1);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
