/*
 * Runs an album event's reminder chain as an IntentService. AlarmReceiver starts it with an
 * action, onHandleIntent copies the extras into instance fields, and the matching handler shows a
 * notification, schedules the next alarm through AlarmManager, or both. The first reminder
 * notifies and schedules the second for 1 am on the event day. The second only schedules the
 * third, two hours before the event time, and the third only notifies. A new reminder shows the
 * message carried in its own intent and schedules nothing. Date, time and first and third reminder
 * texts come from RamuApplication.albumDetails, keyed by album name.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * An {@link IntentService} subclass that shows event reminder notifications
 * and schedules the follow-up reminder alarms on a separate handler thread.
 */
public class AlarmService extends IntentService {
    /**
     * Action names select the handler in onHandleIntent. The extra keys below are private to the
     * service's own intents and are distinct from the RamuApplication keys used on the alarm
     * broadcasts.
     */
    private static final String ACTION_FIRSTREM  = "com.dalnonor.canvaz.smartinvite.currentAction.FIRST";
    private static final String ACTION_SECONDREM  = "com.dalnonor.canvaz.smartinvite.currentAction.SECOND";
    private static final String ACTION_THIRDREM  = "com.dalnonor.canvaz.smartinvite.currentAction.THIRD";
    private static final String ACTION_NEWREM  = "com.dalnonor.canvaz.smartinvite.currentAction.NEW";
    private static final String NOTIFICATIONMESSAGE = "com.dalnonor.canvaz.smartinvite.currentAction.NOTIFICATIONMESSAGE";
    private static final String ALBUMNAME = "com.dalnonor.canvaz.smartinvite.extra.ALBUMNAME";
    private static final String ALARMTYPE = "com.dalnonor.canvaz.smartinvite.extra.ALARMTYPE";

    /**
     * Per-intent state. onHandleIntent fills albumName, alarmType and notificationMessage before
     * dispatching, and each handler sets currentAction before setReminder reads it. IntentService
     * handles one intent at a time on its worker thread, so each handler sees the values of its
     * own intent.
     */
    String currentAction;
    String albumName;
    int alarmType;
    Context context;
    String notificationMessage;






    /**
     * Starts this service to perform action First Reminder with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionFirstReminder(Context context, String albumName, int alarmType) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(ACTION_FIRSTREM);
        intent.putExtra(ALBUMNAME, albumName);
        // The stored type is fixed at FIRST_REMINDER for this action, whatever alarmType is passed.
        intent.putExtra(ALARMTYPE, RamuApplication.FIRST_REMINDER);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action Second Reminder with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionSecondReminder(Context context,String albumName, int alarmType) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(ACTION_SECONDREM);
        intent.putExtra(ALBUMNAME, albumName);
        intent.putExtra(ALARMTYPE, RamuApplication.SECOND_REMINDER);
        context.startService(intent);
    }
    /**
     * Starts this service to perform action Third Reminder with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionThirdReminder(Context context, String albumName, int alarmType) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(ACTION_THIRDREM);
        intent.putExtra(ALBUMNAME, albumName);
        intent.putExtra(ALARMTYPE, RamuApplication.THIRD_REMINDER);
        context.startService(intent);
    }

    public static void startActionNewReminder(Context context, String albumName, String notificationMessage) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(ACTION_NEWREM);
        intent.putExtra(ALBUMNAME, albumName);
        // Unlike the numbered reminders, the text travels in the intent rather than being looked
        // up from the album.
        intent.putExtra(NOTIFICATIONMESSAGE,notificationMessage);
        intent.putExtra(ALARMTYPE, RamuApplication.NEW_REMINDER);
        context.startService(intent);
    }

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            albumName = intent.getStringExtra(ALBUMNAME);
            // Defaults to 0 when the extra is missing; setAlarm uses this value to pick the next
            // reminder type.
            alarmType = intent.getIntExtra(ALARMTYPE,0);
            notificationMessage = intent.getStringExtra(NOTIFICATIONMESSAGE);
            if (ACTION_FIRSTREM.equals(action)) {
                handleActionFirstReminder();
            } else if (ACTION_SECONDREM.equals(action)) {
                handleActionSecondReminder();
            }
            else if (ACTION_THIRDREM.equals(action)) {
                handleActionThirdReminder();
            }
            else if (ACTION_NEWREM.equals(action)) {
                handleActionNewReminder();
            }
        }
    }

    private void handleActionNewReminder() {

        setNotification(notificationMessage);
    }

    private void handleActionFirstReminder() {

        currentAction = ACTION_FIRSTREM;
        // Fails if albumName has no entry in albumDetails, since get then returns null.
        setNotification(RamuApplication.albumDetails.get(albumName).notificationMessage);

        // With FIRST_REMINDER as the type, this schedules the second reminder.
        setReminder(null);
    }

    private void handleActionSecondReminder() {

        // The second reminder shows no notification; it only schedules the third.
        currentAction = ACTION_SECONDREM;

        setReminder(null);
    }

    private void handleActionThirdReminder() {

        currentAction = ACTION_THIRDREM;

        // The third reminder ends the chain: it notifies and schedules nothing.
        setNotification(RamuApplication.albumDetails.get(albumName).notificationMessage);
    }

    /**
     * Builds and posts a high-priority notification with the app name as title and the given text.
     * Tapping it opens WelcomeActivity and dismisses the notification.
     */
    private void setNotification(String notificationMessage){
        Intent notificationIntent = new Intent(this, WelcomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing WelcomeActivity and drops activities above
        // it, instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 and no flags, so all these notifications share one PendingIntent.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0x0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(this.getResources().getString(R.string.app_name))
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setContentIntent(intent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentText(notificationMessage)
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
                                | NotificationCompat.DEFAULT_LIGHTS);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The id is the current time in milliseconds truncated to int, so each notification gets
        // its own id and doesn't replace an earlier one.
        mNotificationManager.notify((int) Calendar.getInstance().getTimeInMillis(), mBuilder.build());
    }
    /**
     * Converts the current action into an offset in seconds for setAlarm. Both callers pass null,
     * so only the null branches run: 0 for the first reminder, 7200 for the second.
     */
    private void setReminder(String durationInString) {

        int durationInInt;
        try {
            if (currentAction.equals(ACTION_FIRSTREM)) {
                if(durationInString ==  null){
                    durationInInt = 0;
                }
                else{
                    durationInInt = Integer.parseInt(durationInString) + 5*3600;
                }
            } else if (currentAction.equals(ACTION_SECONDREM)) {
                if(durationInString ==  null){
                    // Two hours, 2 × 3600 = 7200 seconds before the event time.
                    durationInInt = 2*3600;
                }
                else{
                    durationInInt = Integer.parseInt(durationInString) + 2*3600;
                }
            }else{
                // The third action also maps to 0, but setAlarm returns early for that type
                // anyway.
                durationInInt = 0;
            }

            setAlarm(durationInInt);

        } catch (ParseException e) {
            // A date or time that doesn't match the pattern ends here: the trace is printed and no
            // alarm is set.
            e.printStackTrace();

        }

    }

    // An offset of 0 schedules the alarm at 1 am on the event day,
    // otherwise the alarm fires the given number of seconds before the event.
    private void setAlarm(long seconds) throws ParseException {
        // Chains the reminders: a first reminder schedules the second, a second schedules the
        // third, and any other type schedules nothing.
        int alarm;
        if(alarmType == RamuApplication.FIRST_REMINDER){
            alarm = RamuApplication.SECOND_REMINDER;
        }
        else if(alarmType == RamuApplication.SECOND_REMINDER){
            alarm = RamuApplication.THIRD_REMINDER;
        }
        else{
            return;
        }

        Album album = RamuApplication.albumDetails.get(albumName);
        String dateString = album.getDate();
        String timeString = album.getTime();
        long alarmTime;
        if(seconds == 0){
            // The album date must be in dd-MM-yyyy form. The English locale lets "am"/"pm" parse
            // regardless of the device language.
            dateString += " 1:00:00 am";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            cal.setTime(simpleDateFormat.parse(dateString));
            alarmTime = cal.getTimeInMillis();
        }
        else {
            // The event time must match "hh:mm:ss aa", for example "06:30:00 pm".
            dateString += " " + timeString;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            cal.setTime(simpleDateFormat.parse(dateString));
            alarmTime = cal.getTimeInMillis();
            // With 7200 seconds this subtracts 7,200,000 ms, so a 6:30 pm event gives an alarm at
            // 4:30 pm.
            alarmTime -= seconds * 1000L;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(AlarmService.this, AlarmReceiver.class);
        // These extras use RamuApplication's keys because AlarmReceiver reads them with those
        // keys. No message is attached, so the next reminder looks its text up from the album.
        myIntent.putExtra(RamuApplication.ALARMTYPE, alarm);
        myIntent.putExtra(RamuApplication.ALBUMNAME, this.albumName);
        // The request code is the current time truncated to int, so each alarm gets its own
        // PendingIntent instead of replacing one still pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) Calendar.getInstance().getTimeInMillis(),
                myIntent,
                0);
        // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }

}
