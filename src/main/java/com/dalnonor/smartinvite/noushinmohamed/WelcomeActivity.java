/*
 * Splash screen that prepares the app at launch: it asks for location permission, parses the app
 * data in the background, scales the images once into internal storage, schedules event reminders
 * and then opens HomeActivity. onCreate starts ParseXMLAsyncTask, whose onPostExecute either opens
 * HomeActivity at once or starts CopyFilesAsync to run createScaledImages.
 * setFirstReminderAndMoveOn is reached either from the permission result or after scaling
 * succeeds. State is shared through static RamuApplication fields (color, albumsList, parsed,
 * homePageImage) and the private preferences file named by MY_PREFS_NAME.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("ALL")
public class WelcomeActivity extends FragmentActivity {

    TextView loadingTextView;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    static final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 0;
    final int ADMINACTIVITYREQUESTCODE = 0;

    /**
     * Status codes returned by CopyFilesAsync.doInBackground and switched on in its onPostExecute.
     */
    static final int SUCCESS = 3;
    static final int SCALING_FAILED = 4;
    static final int THUMBS_FAILED = 5;

    /**
     * Private preferences file holding the saved color and the flag that records that images were
     * already scaled.
     */
    final String MY_PREFS_NAME = "RAMUDIGITAL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        //Link to loadingTextView
        loadingTextView = (TextView) findViewById(R.id.loading_text);

        //Fullscreen mode
        View decorView = getWindow().getDecorView();
        // Hides the status bar while the splash screen shows.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        //Restore saved color, with a default
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Other screens read the static RamuApplication.color; the literal is used when no color
        // was ever saved.
        RamuApplication.color = prefs.getInt("COLOR", 0xAA101010);

        // The permission request does not block: the parse task below starts at once, so the
        // dialog and the background work run at the same time.
        dealWithPermissions();

        new ParseXMLAsyncTask(WelcomeActivity.this).execute();
    }

    private void dealWithPermissions() {
        // Both permissions are requested if either one is missing. When both are already granted,
        // no request is made and onRequestPermissionsResult is not called, so reminders are then
        // set only after CopyFilesAsync succeeds.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
        }
    }


    private boolean imagesScaled() {
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Defaults to false, so on a first launch the images get scaled.
        return prefs.getBoolean(getString(R.string.scaled_images_pref_key), false);
    }


    private void setFirstReminderAndMoveOn() {
        // A ParseException while scheduling is only printed, so the app still moves on to
        // HomeActivity; finish keeps the splash screen out of the back stack.
        try {
            setInitialReminderAlarm();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_LOCATION: {
                // Only the first result is checked, which is fine location, since it is listed
                // first in the request.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setFirstReminderAndMoveOn();
                } else {
                    // On denial the snackbar offers a new request, but onDismissed runs on any
                    // dismissal, whether by timeout, swipe or the action itself, so the app moves
                    // on either way.
                    Snackbar snackbar = Snackbar
                            .make(loadingTextView, "This app needs location permissions for accurately reminding you of the events.", Snackbar.LENGTH_LONG)
                            .setAction("Grant ", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(WelcomeActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                                            MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
                                }
                            })
                            .setCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    super.onDismissed(snackbar, event);
                                    setFirstReminderAndMoveOn();
                                }
                            });

                    snackbar.show();
                    return;
                }
            }
        }
    }


    /**
     * For each album with a date and time still in the future, sets two RTC_WAKEUP alarms that
     * broadcast to AlarmReceiver: one on the event day at the NotificationTime resource time, and
     * one a day earlier. It returns at once if albumsList is null. A malformed date throws out of
     * the loop, so later albums get no alarms.
     */
    private void setInitialReminderAlarm() throws ParseException {
        String dateString;
        String timeString;

        SimpleDateFormat df;

        if (RamuApplication.albumsList == null)
            return;

        for (Album album : RamuApplication.albumsList) {
            dateString = album.getDate();
            timeString = album.getTime();
            // Date part "dd-MM-yyyy" and time part in 12-hour form with seconds and an am/pm
            // marker; both album strings must fit this pattern together.
            df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);

            if (dateString == null || dateString.isEmpty() ||
                    timeString == null || timeString.isEmpty())
                continue;

            // The reminder uses the event's date with the fixed NotificationTime string, which
            // must match the time part of the pattern above.
            String requiredTime = dateString + " " + getString(R.string.NotificationTime);
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(df.parse(dateString + " " + timeString));

            //Check if it's not past the event time already
            if (Calendar.getInstance().getTimeInMillis() > tempCal.getTimeInMillis())
                continue;


            Date requiredDate = df.parse(requiredTime);


            // Each field is pulled out by formatting. HH gives the 24-hour hour, so HOUR_OF_DAY
            // below needs no am/pm adjustment.
            int dd = Integer.parseInt(new SimpleDateFormat("dd", Locale.ENGLISH).format(requiredDate));
            int MM = Integer.parseInt(new SimpleDateFormat("MM", Locale.ENGLISH).format(requiredDate));
            int yyyy = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(requiredDate));
            int hh = Integer.parseInt(new SimpleDateFormat("HH", Locale.ENGLISH).format(requiredDate));
            int mm = Integer.parseInt(new SimpleDateFormat("mm", Locale.ENGLISH).format(requiredDate));
            String aa = new SimpleDateFormat("aa", Locale.ENGLISH).format(requiredDate);

            // The calendar starts from now, so seconds and milliseconds come from the current
            // clock; only year, month, day, hour and minute are overwritten.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, yyyy);
            // Calendar months count from zero, so MM 12 becomes 11.
            cal.set(Calendar.MONTH, MM - 1);
            cal.set(Calendar.DATE, dd);
            cal.set(Calendar.HOUR_OF_DAY, hh);
            cal.set(Calendar.MINUTE, mm);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent myIntent;
            PendingIntent pendingIntent;
            myIntent = new Intent(WelcomeActivity.this, AlarmReceiver.class);
            myIntent.putExtra(RamuApplication.ALARMTYPE, RamuApplication.NEW_REMINDER);
            myIntent.putExtra(RamuApplication.ALBUMNAME, album.getName());
            myIntent.putExtra(RamuApplication.NOTIFICATIONMESSAGE, album.getNotificationMessage());
            // PendingIntents differing only in extras count as equal, so a distinct request code,
            // made of the album and the alarm's own time, keeps this alarm from replacing the
            // day-before one or another album's.
            pendingIntent = PendingIntent.getBroadcast(WelcomeActivity.this, album.getName().hashCode() + (int) cal.getTimeInMillis(), myIntent, 0);
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

            //Second reminder one day before the event
            cal.add(Calendar.DATE, -1);
            pendingIntent = PendingIntent.getBroadcast(WelcomeActivity.this, album.getName().hashCode() + (int) cal.getTimeInMillis(), myIntent, 0);
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }
    }


    public void showAlert(String title, String message) {
        // Used for the CopyFilesAsync failure cases; the activity stays on the splash screen after
        // OK.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("WARNING : " + title)
                .setMessage(message)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                }).show();
    }


    //This method reads the XML and creates scaled and thumbnail images
    private boolean createScaledImages() {
        boolean success;

        // parse returns false when the XML text cannot be parsed, and then no files are written.
        XMLParser parser = new XMLParser(WelcomeActivity.this);

        if (!(parser.parse())) {
            success = false;
        } else {
            // Each album name maps to its items, and XMLParser appends the shared credits item as
            // the last entry of every list.
            final HashMap<String, ArrayList<AlbumItem>> albumItemsMap = parser.getAlbumItems();
            Bitmap bm;

            //Get scaled object
            int reqWidth, reqHeight;
            // Target size for the scaled images, read from string resources; parseInt throws if a
            // value is not a plain integer.
            reqWidth = Integer.parseInt(getResources().getString(R.string.scale_width_HR));
            reqHeight = Integer.parseInt(getResources().getString(R.string.scale_height_HR));

            String fileName;

            String scaledFileName = "scaled_" + RamuApplication.homePageImage;

            bm = ImageProcessor.decodeSampledBitmapUsingName(WelcomeActivity.this, RamuApplication.homePageImage, reqWidth, reqHeight);

            saveToInternalStorage(bm, scaledFileName);

            fileName = "home_content.jpg";

            //Home page content image may or may not be present in component list. If present, store it in internal storage
            try {
                // open throws IOException when the asset is absent, which is how a missing home
                // content image is detected; the stream is only a probe and is closed before
                // decoding.
                InputStream homeContent = getAssets().open(fileName);
                if (homeContent != null) {
                    homeContent.close();
                    bm = ImageProcessor.decodeSampledBitmapUsingName(WelcomeActivity.this, fileName, reqWidth, reqHeight);
                    scaledFileName = "scaled_" + fileName;
                    saveToInternalStorage(bm, scaledFileName);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            int itemNumber;

            //Scale other images
            for (String albumName : albumItemsMap.keySet()) {
                ArrayList<AlbumItem> albumItems = albumItemsMap.get(albumName);
                itemNumber = 1;


                for (AlbumItem albumItem : albumItems) {
                    if (null == albumItem)
                        continue;

                    // Credits items produce no file; they only advance the progress below.
                    if (albumItem.getFileType().equals("video") || albumItem.isCredit) {
                        if (albumItem.getFileType().equals("video")) {

                            Uri videoUri;
                            MediaPlayer mp;

                            // The raw resource name is the file name up to its first dot. For
                            // example, album "A" with item "clip.mp4" gives "A_clip.mp4" from
                            // XMLParser and the resource "A_clip". getIdentifier returns 0 when no
                            // such resource exists.
                            int resId = getResources().getIdentifier(albumItem.getFileName().split("\\.")[0], "raw", getPackageName());
                            videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + resId);
                            // If setDataSource or prepare throws, duration stays 0 and the frame
                            // is taken at time 0.
                            int duration = 0;
                            mp = new MediaPlayer();
                            try {
                                mp.setDataSource(this, videoUri);
                                mp.prepare();
                                // One second is taken off before halving. For a 10000 ms clip this
                                // gives 9000, so the frame is taken at 4,500,000 µs, that is 4.5
                                // s.
                                duration = mp.getDuration() - 1000;
                            } catch (IOException e) {
                            }
                            mp.release();

                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(this, videoUri);
                            Bitmap bitmap;
                            try {
                                // duration is in milliseconds, the frame time in microseconds
                                bitmap = mediaMetadataRetriever.getFrameAtTime(duration * 1000L / 2);
                                if (bitmap != null) {

                                    //Fit the frame into a 64x64 thumbnail, keeping its aspect ratio
                                    Matrix m = new Matrix();
                                    // CENTER scales by the smaller ratio. For example, a 1280x720
                                    // frame is scaled by 0.05 to 64x36.
                                    m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                            new RectF(0, 0, 64, 64), Matrix.ScaleToFit.CENTER);
                                    Bitmap scaledFrame = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

                                    // The thumbnail is named from the video's base name, for
                                    // example "video_ss_thumbnail_A_clip.jpg".
                                    fileName = "video_ss_thumbnail_" + albumItem.getFileName().split("\\.")[0] + ".jpg";

                                    saveToInternalStorage(scaledFrame, fileName);
                                }
                                mediaMetadataRetriever.release();
                            } catch (Exception e) {
                            }
                        }

                    } else {
                        //If this is not a video and not a credit, then this is an image. Let's scale it.
                        try {
                            // Each image gives two files: a scaled_ copy at the high-resolution
                            // size and a thumbnail_ copy decoded for 64x64. Exceptions are
                            // swallowed per item, so one bad file does not stop the rest.
                            fileName = albumItem.getFileName();
                            bm = ImageProcessor.decodeSampledBitmapUsingName(WelcomeActivity.this, fileName, reqWidth, reqHeight);
                            scaledFileName = "scaled_" + fileName;
                            saveToInternalStorage(bm, scaledFileName);


                            int thumbnailWidth = 64, thumbnailHeight = 64;
                            Bitmap thumbnail = ImageProcessor.decodeSampledBitmapUsingName(WelcomeActivity.this, fileName, thumbnailWidth, thumbnailHeight);
                            String thumbnailFileName = "thumbnail_" + fileName;
                            saveToInternalStorage(thumbnail, thumbnailFileName);
                        } catch (Exception e) {
                        }

                    }
                    // Runs for every non-null item, including videos and credits, with itemNumber
                    // counting from 1 in each album.
                    showProgress(albumName, albumItem.getFileName(), itemNumber, albumItems.size());
                    itemNumber++;
                }
            }
            success = true;
        }
        return success;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into getFilesDir, replacing any file of that
     * name. The stream is opened before compressing, so a failed compress, such as a null bitmap,
     * leaves an empty file. The directory path is returned whatever the outcome.
     */
    private String saveToInternalStorage(Bitmap bitmapImage, String fileName) {
        File directory = getFilesDir();
        File imageFile = new File(directory, fileName);

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(imageFile);

            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.close();

        } catch (Exception e) {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ignored) {
            }
        }
        return directory.getAbsolutePath();
    }


    //Shows progress
    public void showProgress(final String albumName, final String fileName, final int itemNumber, final int size) {
        // The caller is on the background thread of CopyFilesAsync, so the text change is posted
        // to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String text = " ";

                // One dot for every three items, for example itemNumber 7 gives a space followed by
                // two dots. The album and file names are not shown.
                int count = itemNumber / 3;
                for (int i = 0; i < count; i++) {
                    text = text + ".";
                }

                loadingTextView.setText(text);

            }
        });
    }

    /**
     * Runs createScaledImages off the main thread and turns its boolean result into a status code.
     * context must be a WelcomeActivity, because onPostExecute casts it.
     */
    private class CopyFilesAsync extends AsyncTask<Void, Void, Integer> {
        Context context;

        public CopyFilesAsync(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            int status = SUCCESS;

            if (!createScaledImages()) {
                status = SCALING_FAILED;
            }

            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            switch (status) {
                case SUCCESS:
                    // Clearing parsed makes a later ParseXMLAsyncTask run parse the XML again.
                    RamuApplication.parsed = false;

                    SharedPreferences sharedPrefs = ((WelcomeActivity) context).getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                    // Once saved, this flag lets later launches skip scaling and go straight to
                    // HomeActivity from ParseXMLAsyncTask.
                    sharedPrefs.edit().putBoolean(getString(R.string.scaled_images_pref_key), true).apply();
                    setFirstReminderAndMoveOn();

                    break;
                case THUMBS_FAILED:
                    showAlert("Something went wrong", "Creating Thumbnails failed");
                    break;
                case SCALING_FAILED:
                    showAlert("Something went wrong", "Scaling failed");
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Parses the XML in the background unless RamuApplication.parsed is already set. Afterwards it
     * opens HomeActivity only if the images were scaled and parsed is true; if the images were
     * scaled but parsed is false, it does nothing and the screen stays. Otherwise it shows the
     * progress text and starts scaling.
     */
    public class ParseXMLAsyncTask extends AsyncTask<Void, Void, Void> {
        Context context;

        public ParseXMLAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            //parse XML to create Albums list
            if (!RamuApplication.parsed) {
                DataManager.parseXml(getApplicationContext());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            if (imagesScaled()) {
                if (RamuApplication.parsed) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // The progress dots from showProgress appear in this view.
                loadingTextView.setVisibility(View.VISIBLE);
                new CopyFilesAsync(context).execute();
            }
        }
    }
}
