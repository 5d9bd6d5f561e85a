package com.dalnonor.smartinvite.noushinmohamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does: WelcomeActivity with a gallery, then the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String DEFAULT_GALLERY = MyTransformer.data;
    static final int MEDIA_MILLIS = 60000;

    @Before
    public void resetApp() {
        MyTransformer.data = DEFAULT_GALLERY;
        RamuApplication.parsed = false;
        RamuApplication.activeActivityCount = 0;
        RamuApplication.musicPlaying = false;
        RamuApplication.previousCount = 0;
        MusicManager.player = null;
        Credits.detailString1 = Credits.detailString2 = Credits.detailString3 = Credits.detailString4 = null;
        Credits.detailString5 = Credits.detailString6 = Credits.detailString7 = null;
        // Frames come only as the clock is moved on: the home screen animates for ever.
        ShadowChoreographer.setPaused(true);
        // Background work runs at once, its results come through the main looper as usual.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric plays any media it is given for MEDIA_MILLIS.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, 0);
            info.scheduleEventAtOffset(MEDIA_MILLIS, (player, shadow) -> { });
            return info;
        });
    }

    @After
    public void stopMusic() {
        MusicManager.stopPlayer();
    }

    /**
     * Runs what is due, then one frame, so that a layout pass lets the queued messages through.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(20);
    }

    /**
     * Lets millis pass in frame-sized steps, so that animations and the timers they start run in
     * their real order.
     */
    static void idleFor(long millis) {
        for (long step; millis > 0; millis -= step) {
            step = Math.min(millis, 20);
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs WelcomeActivity on the gallery, as the launcher starts it.
     */
    static ActivityController<WelcomeActivity> welcome(String gallery) {
        MyTransformer.data = gallery;
        // a new process: nothing parsed yet
        RamuApplication.parsed = false;
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * Starts the app on the gallery and opens the home screen that WelcomeActivity asks for.
     */
    static ActivityController<HomeActivity> homeController(String gallery) {
        Intent next = nextScreen(welcome(gallery).get());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        idle();
        return home;
    }

    static HomeActivity home(String gallery) {
        return homeController(gallery).get();
    }

    /**
     * A gallery whose primary album "wedding" holds the shipped pictures, with filled credits.
     * Each entry of settings is one album's general settings, see settings().
     */
    static String gallery(String title, String weddingItems, String... settings) {
        StringBuilder albums = new StringBuilder("<Album name=\"wedding\">" + weddingItems + "</Album>");
        for (String setting : settings) {
            String name = setting.replaceAll("(?s).*albumname name=\"([^\"]*)\".*", "$1");
            if (!name.equals("wedding")) {
                albums.append("<Album name=\"").append(name).append("\"></Album>");
            }
        }
        return "<gallery><homepage><title>" + title + "</title><primaryalbum>wedding</primaryalbum>"
                + "<sound>05_-_Emptiness_(Instrumental)-(MyMp3Singer.com).mp3</sound><Image>homepage.jpg</Image></homepage>"
                + "<credits><title>_BOLD_Studio One</title><address>1 Main Street</address><phone>555 0100</phone>"
                + "<mobile></mobile><email>studio@example.com</email><website></website><camera>Camera A</camera>"
                + "<animations></animations><music></music><sound></sound></credits>"
                + "<generalsettings>" + String.join("", settings) + "</generalsettings>"
                + "<Albums>" + albums + "</Albums></gallery>";
    }

    static String pictures(int count) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            items.append(String.format("<item image=\".jpg\">CAN_%03d.jpg</item>", i));
        }
        return items.toString();
    }

    /**
     * One album's general settings, its event minutesAhead from now (none when null).
     */
    static String settings(String name, Long minutesAhead) {
        String event = "";
        if (minutesAhead != null) {
            Date when = new Date(System.currentTimeMillis() + minutesAhead * 60000);
            event = "<EventDate>" + new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(when) + "</EventDate>"
                    + "<EventTime>" + new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH).format(when) + "</EventTime>";
        }
        return "<Albums><albumname name=\"" + name + "\" /><LatLong>12.5, 76.25</LatLong>" + event
                + "<NotificationText>" + name + " invite</NotificationText>"
                + "<Effect>13:Stack Transformer</Effect><Effect>14:Tablet Transformer</Effect></Albums>";
    }

    /**
     * The next screen that the activity started, passing over the permission dialogs.
     */
    static Intent nextScreen(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    static File[] externalFiles(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * A tap, and time for the press animation that comes before its action.
     */
    static void tap(View view) {
        view.performClick();
        idleFor(1000);
    }
}
