/*
 * Drives WelcomeActivity with a given gallery and checks where it goes and what it leaves behind.
 * A first start writes scaled files and shows progress dots, and a later one does neither. Bad XML
 * brings up a failure dialog, and future events get reminder alarms. The location permission flow
 * moves on to HomeActivity after a grant or a dismissed refusal. RamuApplication keeps static
 * state across starts, so the test that starts twice resets its parsed flag in between.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up: scaling on the first start, the later start, the reminders it sets and the location
 * permission it asks for.
 */
public class WelcomeTest extends AppTest {

    /**
     * Ten days in minutes, the unit settings takes.
     */
    private static final long TEN_DAYS = 10 * 24 * 60L;

    @Test
    public void firstStartScalesShowsProgressAndALaterStartGoesStraightHome() {
        WelcomeActivity first = welcome(MyTransformer.data).get();
        assertEquals(HomeActivity.class.getName(), nextScreen(first).getComponent().getClassName());
        // 11 pictures and the credits page: 12 items give four dots
        assertEquals(" ....", ((TextView) first.findViewById(R.id.loading_text)).getText().toString());
        // The first start finishes itself after handing over to the home screen.
        assertTrue(first.isFinishing());

        File scaled = new File(first.getFilesDir(), "scaled_wedding_CAN_003.jpg");
        // One scaled file is removed, and the static parsed flag is reset before the second start.
        // The file staying absent afterwards shows that start did no scaling.
        assertTrue(scaled.delete());
        RamuApplication.parsed = false;
        WelcomeActivity later = welcome(MyTransformer.data).get();
        assertEquals(HomeActivity.class.getName(), nextScreen(later).getComponent().getClassName());
        assertFalse("a later start scales nothing", scaled.exists());
        assertEquals(View.GONE, later.findViewById(R.id.loading_text).getVisibility());
    }

    @Test
    public void aGalleryThatDoesNotParseWarnsAndStays() {
        // Unclosed XML makes scaling fail: a dialog shows the message, no screen follows and the
        // activity stays open.
        WelcomeActivity welcome = welcome("<gallery><homepage>").get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Scaling failed", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(nextScreen(welcome));
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void remindersAreSetOnTheEventDayAndTheDayBeforeForFutureEventsOnly() throws Exception {
        // Wedding and dinner lie ten days ahead, the party an hour in the past, and the meeting
        // has a null offset, so only the first two expect reminders.
        welcome(gallery("", pictures(1), settings("wedding", TEN_DAYS), settings("dinner", TEN_DAYS),
                settings("party", -60L), settings("meeting", null)));

        // Both future albums fall on the same day, so the wedding's date joined with the
        // NotificationTime string gives the event-day trigger for each. The other trigger is 24
        // hours earlier.
        Date eventDay = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH)
                .parse(RamuApplication.albumDetails.get("wedding").getDate() + " " + getString(R.string.NotificationTime));
        List<String> expected = new ArrayList<>();
        List<String> actual = new ArrayList<>();
        for (String album : Arrays.asList("dinner", "wedding")) {
            expected.add(album + " invite at " + (eventDay.getTime() - 24 * 3600000L));
            expected.add(album + " invite at " + eventDay.getTime());
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(3, intent.getIntExtra("ALARMTYPE", -1));
            assertEquals(intent.getStringExtra("ALBUMNAME") + " invite", intent.getStringExtra("NOTIFICATIONMESSAGE"));
            // Triggers are cut to whole minutes so any seconds in the scheduled time do not break
            // the match; a trigger of 90,500 ms becomes 60,000.
            actual.add(intent.getStringExtra("NOTIFICATIONMESSAGE") + " at " + alarm.getTriggerAtMs() / 60000 * 60000);
        }
        // Sorting puts dinner before wedding and, with timestamps of equal length, the day-before
        // alarm first, which is the order expected was built in.
        Collections.sort(actual);
        assertEquals(expected, actual);
    }

    @Test
    public void locationIsAskedAtStartAndAGrantSetsRemindersAndMovesOn() {
        WelcomeActivity welcome = welcome(gallery("", pictures(1), settings("wedding", TEN_DAYS))).get();
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(asked));
        // Clears earlier starts and pops the two alarms start already set for the wedding, so
        // whatever follows the grant can be counted on its own.
        shadowOf(welcome).clearNextStartedActivities();
        shadowOf(alarmManager()).getNextScheduledAlarm();
        shadowOf(alarmManager()).getNextScheduledAlarm();
        assertNull(shadowOf(alarmManager()).peekNextScheduledAlarm());

        welcome.onRequestPermissionsResult(WelcomeActivity.MY_PERMISSIONS_REQUEST_ACCESS_LOCATION, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The grant moves on to the home screen and sets the wedding's two reminders again.
        assertEquals(HomeActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
        assertEquals(2, shadowOf(alarmManager()).getScheduledAlarms().size());
    }

    @Test
    public void aRefusedLocationShowsTheSnackbarAndItsDismissalMovesOn() {
        ActivityController<WelcomeActivity> controller = welcome(gallery("", pictures(1), settings("wedding", TEN_DAYS)));
        WelcomeActivity welcome = controller.get();
        shadowOf(welcome).clearNextStartedActivities();

        welcome.onRequestPermissionsResult(WelcomeActivity.MY_PERMISSIONS_REQUEST_ACCESS_LOCATION, new String[0],
                new int[]{PackageManager.PERMISSION_DENIED});
        // idle lets the snackbar show; until it is dismissed, no screen is started.
        idle();
        TextView text = (TextView) welcome.findViewById(android.support.design.R.id.snackbar_text);
        assertTrue(text.getText().toString().startsWith("This app needs location permissions"));
        assertNull(nextScreen(welcome));

        // After ten seconds the snackbar has been dismissed, and its dismissal starts the home
        // screen.
        idleFor(10000);
        assertEquals(HomeActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
    }

    @Test
    public void filesExistOnlyWhileEveryScaledPictureIsThere() {
        WelcomeActivity welcome = welcome(MyTransformer.data).get();
        // After a full start every scaled picture is present; deleting one of them makes
        // filesExist false.
        assertTrue(DataManager.filesExist(welcome));
        assertTrue(new File(welcome.getFilesDir(), "scaled_wedding_CAN_005.jpg").delete());
        assertFalse(DataManager.filesExist(welcome));
    }

    /**
     * Static lookups of the application's AlarmManager and resource strings, usable without an
     * instance.
     */
    static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
