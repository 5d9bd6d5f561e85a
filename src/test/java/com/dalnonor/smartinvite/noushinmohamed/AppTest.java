package com.dalnonor.smartinvite.noushinmohamed;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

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
        // Frames come only as the clock is moved on: the home screen animates for ever.
        ShadowChoreographer.setPaused(true);
        // Background work runs at once, its results come through the main looper as usual.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        });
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs WelcomeActivity on the gallery, as the launcher starts it.
     */
    static ActivityController<WelcomeActivity> welcome(String gallery) {
        MyTransformer.data = gallery;
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * Starts the app on the gallery and opens the home screen that WelcomeActivity asks for.
     */
    static HomeActivity home(String gallery) {
        Intent next = shadowOf(welcome(gallery).get()).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle();
        return home;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
