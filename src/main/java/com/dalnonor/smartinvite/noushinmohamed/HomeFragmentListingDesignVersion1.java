/*
 * Builds and animates a home screen for the primary event: a slowly zooming cover picture, a title
 * with credit lines or a content image, a clock or a countdown to the nearest upcoming album, and
 * a two-column grid of album names that open a map. Everything is read from static fields on
 * RamuApplication and Credits during onCreateView, and colorsList is a shared pool from which each
 * pick removes its color so panels differ. One Handler drives a toolbar that hides 3 s after each
 * resume and an endless alternation between shaking the location pins and pulsing the play icon;
 * onPause removes all three pending runnables and onResume restarts them. Tapping the play icon or
 * a location runs a short press animation whose end opens the album screen or a map. Sharing
 * copies the cover picture to external storage, asking for storage permission first and retrying
 * after a grant.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Uses the framework android.app.Fragment, so getActivity() returns the host Activity and
 * onAttach(Activity) is the attach hook.
 */
public class HomeFragmentListingDesignVersion1 extends Fragment {

    /**
     * Pause in milliseconds between the shake phase and the play-icon pulse, and again between the
     * pulse and the next shake, so one full cycle takes 20 s.
     */
    private static final int ICONSANIMDELAY = 10000;
    /**
     * Milliseconds the toolbar stays on screen after each resume before hideStripRunnable slides
     * it away.
     */
    private static final int STRIPHIDEDELAY = 3000;
    View rootView;
    Handler handler;
    private View toolbar;
    AudioManager audioManager;
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult; results with any other code are passed over.
     */
    final int STORAGE_PERMISSION_RC = 1;
    /**
     * True only while the toolbar button has muted the music stream, so onPause knows to unmute it
     * when the fragment leaves the screen.
     */
    boolean mute = false;
    /**
     * Screen width in pixels, filled by getWindowWidth during onCreateView.
     */
    int windowWidth;
    /**
     * Pool of background colors; onCreateView replaces this list with one theme, and every pick in
     * setDatas and setLocations removes the chosen entry so no two panels get the same color.
     */
    List<String> colorsList = new LinkedList<String>(Arrays.asList("#C62828", "#AD1457", "#6A1B9A", "#4527A0", "#283593", "#0D47A1", "#01579B", "#006064", "#00695C", "#1B5E20", "#D84315"));
    /**
     * Each theme holds exactly three colors, which covers the at most three picks: title, credit
     * panel and time card.
     */
    List<String> theme1 = new LinkedList<String>(Arrays.asList("#04C68C", "#FF44AB", "#008987"));
    List<String> theme2 = new LinkedList<String>(Arrays.asList("#F51712", "#08B2C9", "#01657C"));
    List<String> theme3 = new LinkedList<String>(Arrays.asList("#7B9F01", "#FE5D05", "#F9A300"));
    List<String> theme4 = new LinkedList<String>(Arrays.asList("#017F16", "#EA493F", "#B9A304"));
    List<String> theme5 = new LinkedList<String>(Arrays.asList("#FD7304", "#028C6B", "#FE7E8D"));
    List<String> theme6 = new LinkedList<String>(Arrays.asList("#9002FE", "#00A8FF", "#FF04F0"));
    /**
     * Values for callType in the press-animation method: ALBUMCALL opens the album screen, MAPCALL
     * opens a map.
     */
    private final int ALBUMCALL = 0, MAPCALL = 1;
    /**
     * "HH" gives a 24-hour value from 00 to 23; these two formatters use the default locale and
     * are read only by setCurrentTimeForDisplay.
     */
    private final SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
    private final SimpleDateFormat sdfMinute = new SimpleDateFormat("mm");
    /**
     * Location-pin views, one per album, collected by setLocations; the shake loop walks this
     * list, and onResume restarts the loop only when it is not empty.
     */
    ArrayList<View> locIconsList;
    private boolean toolbarShown = true;
    /**
     * Running tag number for location cells, 1 for the first album. As a field it is not reset
     * when the view is created again, so later tags keep counting from the previous value.
     */
    int albumCount = 0;

    public HomeFragmentListingDesignVersion1() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false, so the framework adds the returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_home_listing_design_version1,
                container, false);
        // Created on the thread running onCreateView, the main thread, so every posted runnable
        // can touch views directly.
        handler = new Handler();
        locIconsList = new ArrayList<>();
        Random random = new Random();
        // nextInt(6) returns 0 to 5, so one of the six branches below always runs and the eleven
        // default colors are replaced.
        int colorThemeIndex = random.nextInt(6);
        if (colorThemeIndex == 0) {
            colorsList = theme1;
        } else if (colorThemeIndex == 1) {
            colorsList = theme2;
        } else if (colorThemeIndex == 2) {
            colorsList = theme3;
        } else if (colorThemeIndex == 3) {
            colorsList = theme4;
        } else if (colorThemeIndex == 4) {
            colorsList = theme5;
        } else if (colorThemeIndex == 5) {
            colorsList = theme6;
        }
        // A copy is drawn from, so a view made again by this fragment finds its theme whole.
        colorsList = new LinkedList<String>(colorsList);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Order matters: setDatas takes its colors from the pool before setLocations takes the
        // last one. Any exception stops the remaining steps and is only printed, so the view is
        // still returned, partly filled.
        try {
            setDateAndTime();
            getWindowWidth();

            setPrimaryAlbum();
            setDatas();
            setLocations();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }


    /**
     * Called from every onResume. Posting to the toolbar delays the hide timer until the view has
     * been laid out, and removing the earlier callback first keeps at most one hide pending.
     */
    private void setToolbar() {
        toolbar = rootView.findViewById(R.id.fragment_home_listing_design_version1_toolbar_layout);
        // Shown on every resume, also after it slid away before a pause.
        showSettings();
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(hideStripRunnable);
                handler.postDelayed(hideStripRunnable, STRIPHIDEDELAY);
            }
        });
        ImageView muteImage = (ImageView) rootView.findViewById(R.id.toolbar_mute);
        muteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the actual music stream volume rather than the mute flag, so a
                // volume of 0 from any cause is taken as muted and the tap unmutes.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    mute = false;
                    setMute(false);
                } else {
                    mute = true;
                    setMute(true);
                }
            }
        });
    }

    /**
     * Colors the time card from the pool, then lays out one cell per album in
     * RamuApplication.albumsList, two per TableRow. A row is added whenever rowCount is even
     * before placing a cell: with three albums, the initial empty row is added at rowCount 0, the
     * row holding albums 1 and 2 at rowCount 2, and the row with album 3 after the loop.
     */
    private void setLocations() throws Exception {
        View timeLocCard = rootView.findViewById(R.id.time_loc_card);
        Random random = new Random();
        // nextInt needs a positive bound; with three colors per theme and at most two taken by
        // setDatas, at least one color remains here.
        int colorCodeIndex = random.nextInt(colorsList.size());
        timeLocCard.setBackgroundColor(Color.parseColor(colorsList.get(colorCodeIndex)));
        colorsList.remove(colorCodeIndex);

        TableLayout tableLayout = (TableLayout) rootView.findViewById(R.id.loc_listing_tableLayout);
        ArrayList<Album> albums = RamuApplication.albumsList;
        int rowCount = 0;
        TableRow tableRow = new TableRow(getActivity());
        if (albums.size() > 0) {
            for (final Album album : albums) {
                if (rowCount % 2 == 0) {
                    tableLayout.addView(tableRow);
                    tableRow = new TableRow(getActivity());
                }
                albumCount++;
                // Inflated with no parent, so layout attributes on the XML root are not applied
                // and the row supplies its own defaults when the cell is added.
                View child = LayoutInflater.from(getActivity()).inflate(R.layout.home_secondary_albums_loc_listing_design_version1, null);
                child.setTag(albumCount);
                TextView albumBigTextView = (TextView) child.findViewById(R.id.secondaryAlbum_textView_big);
                albumBigTextView.setText(album.getName().toUpperCase());
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setIconsAnimator(view, album.getName(), MAPCALL);
                    }
                });
                tableRow.addView(child);
                rowCount++;
                // The pin is looked up inside this cell, so each list entry belongs to exactly one
                // album cell.
                locIconsList.add(child.findViewById(R.id.loc_icon));
            }
            tableLayout.addView(tableRow);
            // This starts an alternating loop. The location icons shake, then 10 s later the play
            // icon pulses, then 10 s later the icons shake again. It runs only when there is at
            // least one album, onPause removes the pending runnables and onResume starts it again.
            setIconsAnimator();
        }
    }


    /**
     * Swaps the toolbar icon and mutes or unmutes STREAM_MUSIC through AudioManager; the mute
     * field is set by the caller, not here.
     */
    public void setMute(boolean mute) {
        if (mute) {
            ((ImageView) rootView.findViewById(R.id.toolbar_mute)).setImageResource(R.drawable.ic_volume);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        } else {
            ((ImageView) rootView.findViewById(R.id.toolbar_mute)).setImageResource(R.drawable.ic_volume_off);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    /**
     * Called again from onRequestPermissionsResult after a grant, because the first call may only
     * have asked for permission and got a null file back.
     */
    public void initShareIntent() {
        File returnFile = null;
        try {
            // An IOException leaves returnFile null, so no share chooser is shown, only a message.
            returnFile = createScreenShotFile();
        } catch (IOException ioe) {
            Toast.makeText(getActivity(), "The picture could not be copied for sharing.",
                    Toast.LENGTH_SHORT).show();
        }
        if (returnFile != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(returnFile));
            shareIntent.setType("image/jpeg");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        }
    }

    /**
     * Returns null without copying when running on Android 6.0 or later with either storage
     * permission missing; in that case it only starts the permission request. Otherwise it copies
     * the scaled cover from the app's private files into a folder on external storage.
     */
    private File createScreenShotFile() throws IOException {

        File dst = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_RC);
        } else {
            File src = getActivity().getFileStreamPath("scaled_" + RamuApplication.homePageImage);
            File folder = new File(Environment.getExternalStorageDirectory() +
                    "/Canvas68_ScreenShots");
            // The result of mkdir is not checked; an existing folder is fine, and if the folder
            // cannot be made, opening the output stream below throws an IOException.
            folder.mkdir();
            Random generator = new Random();
            // Suffix from 0 to 9999 lets repeated shares of the same picture produce separate
            // files; the same suffix drawn twice overwrites the earlier copy.
            int randomSuffix = generator.nextInt(10000);
            String fileName = RamuApplication.homePageImage;
            // Keeps the name up to its first dot and forces a .jpg ending, so "cover.png" with
            // suffix 42 becomes "cover-42.jpg".
            fileName = fileName.split("\\.")[0] + "-" + randomSuffix + ".jpg";
            dst = new File(folder, fileName);

            // The input channel is opened before the try, so if opening the output fails the
            // finally block still closes it; transferTo is asked for the full size from position
            // 0.
            FileChannel inChannel = new FileInputStream(src).getChannel();
            FileChannel outChannel = null;
            try {
                outChannel = new FileOutputStream(dst).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }
        }
        return dst;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because it comes first
        // in the request array.
        if (requestCode == STORAGE_PERMISSION_RC) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initShareIntent();
            } else {
                Toast.makeText(getActivity(), "No permission to read external storage.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Shows a countdown to the nearest future album when one exists, otherwise the current clock.
     */
    private void setDateAndTime() throws ParseException {

        // getClosestEvent returns null when no album has a future date and time, or as soon as any
        // date fails to parse.
        Album closestAlbum = getClosestEvent();
        if (closestAlbum == null)
            setCurrentTimeForDisplay();
        else {
            String closestDate = closestAlbum.getDate() + " " + closestAlbum.getTime();
            if (closestDate != null && !closestDate.isEmpty())
                setCountDownTimeForDisplay(closestAlbum);
            else
                setCurrentTimeForDisplay();
        }
    }

    /**
     * Fills the time views with the present moment: hour and minute separately in 24-hour form,
     * then weekday, month, two-digit day and year, uppercased and joined with " , ", all in the
     * default locale.
     */
    private void setCurrentTimeForDisplay() {
        TextView hourTextView = (TextView) rootView.findViewById(R.id.listing_designV1_hour_textView);
        TextView minuteTextView = (TextView) rootView.findViewById(R.id.listing_designV1_minutes_textView);
        TextView weekDayTextView = (TextView) rootView.findViewById(R.id.listing_designV1_weekday_textView);
        hourTextView.setText(sdfHour.format(new Date()));
        minuteTextView.setText(sdfMinute.format(new Date()));

        SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        // "LLL" is the stand-alone short month name, which some locales spell differently from the
        // in-date form "MMM".
        SimpleDateFormat monthFormat = new SimpleDateFormat("LLL", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.getDefault());
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String weekDay = weekFormat.format(calendar.getTime()).toUpperCase();
        String month = monthFormat.format(calendar.getTime()).toUpperCase();
        String date = dateFormat.format(calendar.getTime()).toUpperCase();
        String year = yearFormat.format(calendar.getTime()).toUpperCase();
        weekDayTextView.setText(weekDay + " , " + month + " " + date + " , " + year);
    }

    /**
     * Replaces the clock with a single count and label, parsing with the same pattern as
     * getClosestEvent because parse throws on a mismatch. Days are used when 3 or more remain,
     * hours below that, minutes below one hour: 5 days 2 h shows "5" and "DAYS TO ...", 2 days 3 h
     * shows "51" and "HOURS TO ...".
     */
    private void setCountDownTimeForDisplay(Album album) throws ParseException {
        TextView hourTextView = (TextView) rootView.findViewById(R.id.listing_designV1_hour_textView);
        TextView minuteTextView = (TextView) rootView.findViewById(R.id.listing_designV1_minutes_textView);
        TextView weekDayTextView = (TextView) rootView.findViewById(R.id.listing_designV1_weekday_textView);
        String closestDate = album.getDate() + " " + album.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
        Date date = simpleDateFormat.parse(closestDate);
        Calendar calendar = Calendar.getInstance();

        // Milliseconds until the event; toDays, toHours and toMinutes truncate, so 2 days 23 h
        // counts as 2 days and falls into the hour branch.
        long gap = date.getTime() - calendar.getTimeInMillis();

        long days = TimeUnit.MILLISECONDS.toDays(gap);
        String theTimeGap = String.valueOf(days);

        String eventName = album.getName().toUpperCase();
        String theText = "DAYS TO " + eventName;

        // calculate time
        if (days == 0 || days < 3) {
            long hours = TimeUnit.MILLISECONDS.toHours(gap);
            theTimeGap = String.valueOf(hours);
            // Under 5 hours the minutes past the full hour are appended after a dot, so 3 h 20 min
            // shows "3.20"; it reads as hours and minutes, not a decimal, so 3 h 5 min shows
            // "3.5".
            if (hours < 5 && hours > 0) {
                long minuteGap = TimeUnit.MILLISECONDS.toMinutes(gap) % 60;
                if (minuteGap != 0)
                    theTimeGap = hours + "." + minuteGap;
            }
            theText = hours == 1 ? "HOUR TO " + eventName : "HOURS TO " + eventName;
            // Under one hour the count switches to whole minutes, so 45 min 30 s shows "45" and
            // "MINUTES TO ...", with the singular label only at exactly 1.
            if (hours == 0) {
                long minutes = TimeUnit.MILLISECONDS.toMinutes(gap);
                theTimeGap = String.valueOf(minutes);
                theText = minutes == 1 ? "MINUTE TO " + eventName : "MINUTES TO " + eventName;
            }
        }
        hourTextView.setText(theTimeGap);
        // Hiding the minutes view and the colon leaves only the hour view, which now holds the
        // whole count.
        minuteTextView.setVisibility(View.GONE);
        weekDayTextView.setText(theText);
        rootView.findViewById(R.id.listing_designV1_colon_textView).setVisibility(View.GONE);
    }

    /**
     * Scans every album with both date and time set, parses them as "dd-MM-yyyy hh:mm:ss a"
     * (12-hour with AM or PM, English names), skips past events and keeps the one nearest to now.
     * With albums 5 h and 2 h ahead, the first sets gap to 5 h and the second replaces it because
     * 2 h is smaller.
     */
    private Album getClosestEvent() {
        Album closestAlbum = null;
        // Zero here marks that no album has been taken yet.
        long gap = 0;

        Calendar cal = Calendar.getInstance();
        long currentTimeInMillis = cal.getTimeInMillis();

        Iterator<Album> albumIterator = RamuApplication.albumsList.iterator();
        while (albumIterator.hasNext()) {
            Album album = albumIterator.next();
            String albumDate = album.getDate();
            String albumTime = album.getTime();
            if (albumDate != null && !albumDate.isEmpty()) {
                if (albumTime != null && !albumTime.isEmpty()) {
                    String dateTimeString = albumDate + " " + albumTime;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
                    try {
                        Date dateObject = simpleDateFormat.parse(dateTimeString);
                        long timeInMillis = dateObject.getTime();
                        long tempGap = timeInMillis - currentTimeInMillis;
                        if (tempGap >= 0) {
                            if (gap == 0) {
                                gap = tempGap;
                                closestAlbum = album;
                            } else {
                                if (tempGap < gap) {
                                    gap = tempGap;
                                    closestAlbum = album;
                                }
                            }
                        }
                    } catch (ParseException e) {
                        // A single unparseable date ends the scan and drops any album found so
                        // far, so the caller falls back to the clock.
                        e.printStackTrace();
                        closestAlbum = null;
                        break;
                    }
                }
            }
        }
        return closestAlbum;
    }

    /**
     * Reads the default display's pixel width into windowWidth.
     */
    private void getWindowWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        windowWidth = displaymetrics.widthPixels;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the toolbar, restarts its hide timer and sets the mute listener again.
        setToolbar();
        // The icon loop that onPause stopped starts again, once.
        handler.removeCallbacks(playAnimRunnable);
        if (!locIconsList.isEmpty())
            setIconsAnimator();
        // The toolbar color is read from RamuApplication.color on every resume rather than once at
        // creation.
        rootView.findViewById(R.id.fragment_home_listing_design_version1_toolbar_layout).setBackgroundColor(RamuApplication.color);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removing all three runnables keeps any hide or animation step from firing while the
        // fragment is off screen.
        handler.removeCallbacks(hideStripRunnable);
        handler.removeCallbacks(locAnimRunnable);
        handler.removeCallbacks(playAnimRunnable);
        // Undoes only a mute this fragment made; the mute field itself stays true after this call.
        if (mute)
            setMute(false);
    }

    /**
     * Loads the scaled copy of the home page image from the app's private files as the cover
     * background and starts its endless zoom; if the file cannot be read, createFromPath gives
     * null and the background is cleared.
     */
    private void setPrimaryAlbum() {
        String fileName = "scaled_" + RamuApplication.homePageImage;
        ImageView imageView = (ImageView) rootView.findViewById(R.id.primary_imageView);
        File outFile = getActivity().getFileStreamPath(fileName);
        setBackgroundImageAnimation(imageView);
        imageView.setBackground(Drawable.createFromPath(outFile.getAbsolutePath()));
    }

    /**
     * Looks up the primary album for the play icon. With a non-empty title it shows the title and
     * up to seven credit lines on two pool colors; with an empty title it reshapes the margins
     * and, if present, shows scaled_home_content.jpg in a zoomable view instead of the text
     * panels.
     */
    private void setDatas() throws Exception {
        final Album album = RamuApplication.albumDetails.get(RamuApplication.primaryAlbum);
        TextView mainTextView = (TextView) rootView.findViewById(R.id.mainText_textView);
        View matterLayout = rootView.findViewById(R.id.matter_layout);
        // title must not be null; because of trim, a title of only spaces counts as empty.
        if (!RamuApplication.title.trim().isEmpty()) {
            mainTextView.setText(RamuApplication.title);
            Typeface mainTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "DTLNobel-T.ttf");
            mainTextView.setTypeface(mainTypeFace);
            Random random = new Random();
            int colorCodeIndex = random.nextInt(colorsList.size());
            mainTextView.setBackgroundColor(Color.parseColor(colorsList.get(colorCodeIndex)));
            colorsList.remove(colorCodeIndex);
            String text;

            // Each of the seven credit lines follows the same rule: null or empty hides its view;
            // otherwise the text gets the DTLNobel-T asset font, and any "_BOLD_" marker is
            // removed and the line set bold, so "_BOLD_Reception" shows "Reception" in bold. Every
            // occurrence of the marker is removed, not only a leading one.
            if (Credits.detailString1 != null && !Credits.detailString1.isEmpty()) {
                TextView matterTextView1 = (TextView) rootView.findViewById(R.id.matter_textView1);
                text = Credits.detailString1;
                Typeface smallTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "DTLNobel-T.ttf");
                matterTextView1.setTypeface(smallTypeFace);
                if (text.contains("_BOLD_")) {
                    text = text.replace("_BOLD_", "");
                    matterTextView1.setTypeface(smallTypeFace, Typeface.BOLD);
                }
                matterTextView1.setText(text);

            } else
                rootView.findViewById(R.id.matter_textView1).setVisibility(View.GONE);

            if (Credits.detailString2 != null && !Credits.detailString2.isEmpty()) {
                TextView matterTextView2 = (TextView) rootView.findViewById(R.id.matter_textView2);
                text = Credits.detailString2;
                Typeface smallTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "DTLNobel-T.ttf");
                matterTextView2.setTypeface(smallTypeFace);
                if (text.contains("_BOLD_")) {
                    text = text.replace("_BOLD_", "");
                    matterTextView2.setTypeface(smallTypeFace, Typeface.BOLD);
                }
                matterTextView2.setText(text);
            } else
                rootView.findViewById(R.id.matter_textView2).setVisibility(View.GONE);

            if (Credits.detailString3 != null && !Credits.detailString3.isEmpty()) {
                TextView matterTextView3 = (TextView) rootView.findViewById(R.id.matter_textView3);
                text = Credits.detailString3;
                Typeface smallTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "DTLNobel-T.ttf");
                matterTextView3.setTypeface(smallTypeFace);
                if (text.contains("_BOLD_")) {
                    text = text.replace("_BOLD_", "");
                    matterTextView3.setTypeface(smallTypeFace, Typeface.BOLD);
                }
                matterTextView3.setText(text);
            } else
                rootView.findViewById(R.id.matter_textView3).setVisibility(View.GONE);

            if (Credits.detailString4 != null && !Credits.detailString4.isEmpty()) {
                TextView matterTextView4 = (TextView) rootView.findViewById(R.id.matter_textView4);
                text = Credits.detailString4;
                Typeface smallTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "DTLNobel-T.ttf");
                matterTextView4.setTypeface(smallTypeFace);
                if (text.contains("_BOLD_")) {
                    text = text.replace("_BOLD_", "");
                    matterTextView4.setTypeface(smallTypeFace, Typeface.BOLD);
                }
                matterTextView4.setText(text);
            } else
                rootView.findViewById(R.id.matter_textView4).setVisibility(View.GONE);

            if (Credits.detailString5 != null && !Credits.detailString5.isEmpty()) {
                TextView matterTextView5 = (TextView) rootView.findViewById(R.id.matter_textView5);
                text = Credits.detailString5;
                Typeface smallTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "DTLNobel-T.ttf");
                matterTextView5.setTypeface(smallTypeFace);
                if (text.contains("_BOLD_")) {
                    text = text.replace("_BOLD_", "");
                    matterTextView5.setTypeface(smallTypeFace, Typeface.BOLD);
                }
                matterTextView5.setText(text);
            } else
                rootView.findViewById(R.id.matter_textView5).setVisibility(View.GONE);

            if (Credits.detailString6 != null && !Credits.detailString6.isEmpty()) {
                TextView matterTextView6 = (TextView) rootView.findViewById(R.id.matter_textView6);
                text = Credits.detailString6;
                Typeface smallTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "DTLNobel-T.ttf");
                matterTextView6.setTypeface(smallTypeFace);
                if (text.contains("_BOLD_")) {
                    text = text.replace("_BOLD_", "");
                    matterTextView6.setTypeface(smallTypeFace, Typeface.BOLD);
                }
                matterTextView6.setText(text);
            } else
                rootView.findViewById(R.id.matter_textView6).setVisibility(View.GONE);

            if (Credits.detailString7 != null && !Credits.detailString7.isEmpty()) {
                TextView matterTextView7 = (TextView) rootView.findViewById(R.id.matter_textView7);
                text = Credits.detailString7;
                Typeface smallTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "DTLNobel-T.ttf");
                matterTextView7.setTypeface(smallTypeFace);
                if (text.contains("_BOLD_")) {
                    text = text.replace("_BOLD_", "");
                    matterTextView7.setTypeface(smallTypeFace, Typeface.BOLD);
                }
                matterTextView7.setText(text);
            } else
                rootView.findViewById(R.id.matter_textView7).setVisibility(View.GONE);

            // Second pick from the pool for the credit panel, taken after the title color so the
            // two differ.
            colorCodeIndex = random.nextInt(colorsList.size());
            matterLayout.setBackgroundColor(Color.parseColor(colorsList.get(colorCodeIndex)));
            colorsList.remove(colorCodeIndex);
        } else {
            TableLayout layout = (TableLayout) rootView.findViewById(R.id.the_layout);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            int leftMargin = params.leftMargin;
            int rightMargin = params.rightMargin;
            // Doubles the side margins of the outer layout, so 16 px on each side becomes 32 px.
            params.setMargins(leftMargin * 2, params.topMargin, rightMargin * 2, params.bottomMargin);

            // 2 dp converted to pixels for this screen, e.g. 4.0 at a density of 2.0, then cut to
            // int when used as a margin.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    2, getResources().getDisplayMetrics());

            ViewGroup.MarginLayoutParams timeLocCardParams = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.time_loc_card).getLayoutParams();
            timeLocCardParams.setMargins(timeLocCardParams.leftMargin, timeLocCardParams.topMargin, (int) px, timeLocCardParams.bottomMargin);

            ViewGroup.MarginLayoutParams image1Params = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.secondaryAlbum_dropshadow_imageView1).getLayoutParams();
            image1Params.setMargins((int) px, image1Params.topMargin, image1Params.rightMargin, image1Params.bottomMargin);

            ViewGroup.MarginLayoutParams image2Params = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.secondaryAlbum_dropshadow_imageView2).getLayoutParams();
            image2Params.setMargins((int) px, image2Params.topMargin, image2Params.rightMargin, image2Params.bottomMargin);


            // The shadow row is made visible only in this empty-title branch.
            rootView.findViewById(R.id.shadow_tableRow).setVisibility(View.VISIBLE);

            HomePageTouchImageView mainContentImageView = (HomePageTouchImageView) rootView.findViewById(R.id.mainContent_imageView);
            mainContentImageView.setVisibility(View.VISIBLE);
            mainContentImageView.setZoom(0.8f);
            mainContentImageView.setZoom(1f);

            String fileName = "scaled_home_content.jpg";
            File outFile = getActivity().getFileStreamPath(fileName);
            // Only when the content image file exists are the title and credit panels hidden and
            // the card made transparent; otherwise the content view stays visible with no picture
            // set here.
            if (outFile.exists()) {
                mainContentImageView.setVisibility(View.VISIBLE);
                mainTextView.setVisibility(View.GONE);
                matterLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.data_card).setBackgroundColor(Color.TRANSPARENT);
                mainContentImageView.setImageDrawable(Drawable.createFromPath(outFile.getAbsolutePath()));
            }
        }

        // The primary album captured above supplies the name whose album list is read when the
        // press animation ends.
        ImageView playIcon = (ImageView) rootView.findViewById(R.id.play_icon);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIconsAnimator(v, album.getName(), ALBUMCALL);
            }
        });
    }

    /**
     * Builds one AnimatorSet of sixteen animators on scale between 1 and 1.3 and pivots at 10 and
     * 60 pixels; setDuration on the set gives each child 50000 ms. The end listener starts the set
     * again each time it ends; it is added after start, which works because the first end comes
     * much later.
     */
    private void setBackgroundImageAnimation(ImageView imageView) {
        final ObjectAnimator secondScaleXIn = ObjectAnimator.ofFloat(imageView, "scaleX", 1f);
        final ObjectAnimator secondScaleYIn = ObjectAnimator.ofFloat(imageView, "scaleY", 1f);
        final ObjectAnimator secondPivotXIn = ObjectAnimator.ofFloat(imageView, "pivotX", 10f);
        final ObjectAnimator secondPivotYIn = ObjectAnimator.ofFloat(imageView, "pivotY", 60f);
        final ObjectAnimator secondScaleXOut = ObjectAnimator.ofFloat(imageView, "scaleX", 1.3f);
        final ObjectAnimator secondScaleYOut = ObjectAnimator.ofFloat(imageView, "scaleY", 1.3f);
        final ObjectAnimator secondPivotXOut = ObjectAnimator.ofFloat(imageView, "pivotX", 10f);
        final ObjectAnimator secondPivotYOut = ObjectAnimator.ofFloat(imageView, "pivotY", 60f);

        final ObjectAnimator reverseScaleXIn = ObjectAnimator.ofFloat(imageView, "scaleX", 1f);
        final ObjectAnimator reverseScaleYIn = ObjectAnimator.ofFloat(imageView, "scaleY", 1f);
        final ObjectAnimator reversePivotXIn = ObjectAnimator.ofFloat(imageView, "pivotX", 60f);
        final ObjectAnimator reversePivotYIn = ObjectAnimator.ofFloat(imageView, "pivotY", 10f);
        final ObjectAnimator reverseScaleXOut = ObjectAnimator.ofFloat(imageView, "scaleX", 1.3f);
        final ObjectAnimator reverseScaleYOut = ObjectAnimator.ofFloat(imageView, "scaleY", 1.3f);
        final ObjectAnimator reversePivotXOut = ObjectAnimator.ofFloat(imageView, "pivotX", 60f);
        final ObjectAnimator reversePivotYOut = ObjectAnimator.ofFloat(imageView, "pivotY", 10f);

        final AnimatorSet secondSet = new AnimatorSet();
        // In an AnimatorSet builder chain, every with() and after() refers to secondScaleXIn, the
        // animator given to play(), not to the animator named just before it.
        secondSet.play(secondScaleXIn).with(secondScaleYIn).with(secondPivotXIn).with(secondPivotYIn).
                after(secondScaleXOut).with(secondScaleYOut).with(secondPivotXOut).with(secondPivotYOut).
                after(reverseScaleXIn).with(reverseScaleYIn).with(reversePivotXIn).with(reversePivotYIn).
                after(reverseScaleXOut).with(reverseScaleYOut).with(reversePivotXOut).with(reversePivotYOut);
        secondSet.setDuration(50000);
        secondSet.start();
        secondSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                secondSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Slides the toolbar away; posted by setToolbar and removed in onPause.
     */
    Runnable hideStripRunnable = new Runnable() {
        @Override
        public void run() {
            hideSettings();
        }
    };

    /**
     * Scheduled by the play-icon pulse, it shakes the pins again.
     */
    Runnable locAnimRunnable = new Runnable() {
        @Override
        public void run() {
            setIconsAnimator();
        }
    };

    /**
     * Scheduled by the shake step, it pulses the play icon.
     */
    Runnable playAnimRunnable = new Runnable() {
        @Override
        public void run() {
            setPlayIconAnimator();
        }
    };

    /**
     * Gives each pin its own freshly loaded shake animation, clearing any earlier one first, then
     * schedules the play pulse.
     */
    private void setIconsAnimator() {
        for (View view : locIconsList) {
            view.clearAnimation();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            view.setAnimation(shake);
        }
        // Each call adds one more pending pulse and does not remove an earlier one.
        handler.postDelayed(playAnimRunnable, ICONSANIMDELAY);
    }

    /**
     * Pulses the play icon with scale animators at 0.5, 2 and 1 on both axes, each running 200 ms
     * per pass and repeating three more times in reverse, then schedules the next shake 10 s
     * later.
     */
    private void setPlayIconAnimator() {
        View playIcon = rootView.findViewById(R.id.play_icon);
        playIcon.clearAnimation();

        final ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(playIcon, "scaleX", 0.5f);
        scaleXOut.setRepeatCount(3);
        scaleXOut.setRepeatMode(ObjectAnimator.REVERSE);
        final ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(playIcon, "scaleY", 0.5f);
        scaleYOut.setRepeatCount(3);
        scaleYOut.setRepeatMode(ObjectAnimator.REVERSE);
        final ObjectAnimator scaleXInMid = ObjectAnimator.ofFloat(playIcon, "scaleX", 2f);
        scaleXInMid.setRepeatCount(3);
        scaleXInMid.setRepeatMode(ObjectAnimator.REVERSE);
        final ObjectAnimator scaleYInMid = ObjectAnimator.ofFloat(playIcon, "scaleY", 2f);
        scaleYInMid.setRepeatCount(3);
        scaleYInMid.setRepeatMode(ObjectAnimator.REVERSE);
        final ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(playIcon, "scaleX", 1f);
        scaleXIn.setRepeatCount(3);
        scaleXIn.setRepeatMode(ObjectAnimator.REVERSE);
        final ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(playIcon, "scaleY", 1f);
        scaleYIn.setRepeatCount(3);
        scaleYIn.setRepeatMode(ObjectAnimator.REVERSE);

        AnimatorSet set = new AnimatorSet();
        // with() and after() attach to scaleXIn, so scaleXIn and scaleYIn start together only
        // after the other four have ended, and those four have no order among them.
        set.play(scaleXIn).with(scaleYIn).after(scaleXInMid).after(scaleYInMid).after(scaleXOut).after(scaleYOut);
        set.setDuration(200);
        set.start();
        handler.postDelayed(locAnimRunnable, ICONSANIMDELAY);
    }

    /**
     * Press feedback for a tapped view: shrink to 0.8 and return to 1 at 250 ms per step, then act
     * on callType when the set ends.
     */
    private void setIconsAnimator(View view, final String eventName, final int callType) {
        final ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(view, "scaleX", 0.8f);
        final ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(view, "scaleY", 0.8f);
        final ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(view, "scaleX", 1f);
        final ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(view, "scaleY", 1f);
        AnimatorSet set = new AnimatorSet();
        // Same builder rule: the return to 1 starts after both shrink animators, which run
        // together.
        set.play(scaleXIn).with(scaleYIn).after(scaleXOut).after(scaleYOut);
        set.setDuration(250);
        set.start();
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (callType == ALBUMCALL) {
                    Intent intent = new Intent(getActivity(), AlbumActivity.class);
                    startActivity(intent);
                    // The fade transition is skipped when the first item of the event's album has
                    // file type "video".
                    if (!RamuApplication.albums.get(eventName).get(0).getFileType().equals("video"))
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (callType == MAPCALL) {
                    Album album = RamuApplication.albumDetails.get(eventName);
                    float latFloat = album.getCoordinate(0), lngFloat = album.getCoordinate(1);
                    // Builds a geo URI for the album's coordinates with a label and zoom 12;
                    // Locale.ENGLISH keeps a dot as the decimal separator, and %f gives six
                    // decimals, so 12.5 and 76.25 become "12.500000,76.250000".
                    Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "geo:0,0?q=%f,%f(%s)&z=%d ", latFloat, lngFloat, album.getNotificationMessage(), 12));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Limits the intent to the Google Maps app; if no activity resolves it, the
                    // in-app MapsActivity opens instead with the event name under "eventname".
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {
                        Intent mapsIntent = new Intent(getActivity(), MapsActivity.class);
                        mapsIntent.putExtra("eventname", eventName);
                        startActivity(mapsIntent);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
    }

    /**
     * Slides the toolbar up by its own height over 200 ms, then makes it invisible and clears
     * toolbarShown.
     */
    public void hideSettings() {
        toolbar.animate()
                .translationY(toolbar.getHeight() * -1)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        toolbar.setVisibility(View.INVISIBLE);
                        toolbarShown = false;
                    }
                }).start();
    }

    /**
     * Slides the toolbar back to its resting position over 100 ms, and only when the slide ends
     * marks it visible and shown.
     */
    public void showSettings() {
        toolbar.animate()
                .translationY(0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(100)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        toolbar.setVisibility(View.VISIBLE);
                        toolbarShown = true;
                    }
                }).start();
    }
}
