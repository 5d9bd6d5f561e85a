/*
 * Drives HomeActivity, built from XML galleries assembled with the AppTest helpers, and checks
 * what the home screen shows and does. The areas covered are the countdown or clock header, the
 * title panels and their theme colours, the album cards and their icon animations, and the maps,
 * album, toolbar, mute and share actions. Each test builds a fresh screen from its own gallery,
 * reads views by id and waits with idle or idleFor. It then inspects the Robolectric shadows for
 * started activities, requested permissions, audio state and written files.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen as WelcomeActivity opens it.
 */
public class HomeTest extends AppTest {

    /**
     * Counts minutes, 24 * 60 = 1440, because the offsets handed to settings are minutes from now,
     * as the expected countdowns below show.
     */
    private static final long DAY = 24 * 60L;

    @Test
    public void theHeaderCountsDownToTheNearestFutureEvent() {
        // Each row holds the expected header number, the header label and the party's offset in
        // minutes. Every offset is one minute over the count expected, so the moments spent
        // building the screen leave the remainder just under it. So 10 * DAY + 1 still truncates
        // to 10 days, 2 * DAY + 1 to 48 hours, 206 minutes to 3 hours and 25 minutes (written
        // 3.25), and 43 to 42 minutes.
        String[][] cases = {
                {"10", "DAYS TO PARTY", String.valueOf(10 * DAY + 1)},
                {"48", "HOURS TO PARTY", String.valueOf(2 * DAY + 1)},
                {"3.25", "HOURS TO PARTY", String.valueOf(3 * 60 + 26)},
                {"42", "MINUTES TO PARTY", "43"},
        };
        for (String[] expected : cases) {
            long party = Long.parseLong(expected[2]);
            // The wedding lies a day after the party and the past event an hour before now, so the
            // nearest future event is the party in every case and the past one must be skipped.
            HomeActivity home = home(gallery("", pictures(1), settings("wedding", party + DAY),
                    settings("party", party), settings("past", -60L)));
            assertEquals(expected[0], text(home, R.id.listing_designV1_hour_textView));
            assertEquals(expected[1], text(home, R.id.listing_designV1_weekday_textView));
            // The minutes field, which the clock fallback fills, is hidden in countdown mode.
            assertEquals(View.GONE, home.findViewById(R.id.listing_designV1_minutes_textView).getVisibility());
        }
    }

    @Test
    public void withoutAFutureEventOrWithADateThatDoesNotParseTheHeaderShowsTheClock() {
        // Swaps the party's date for a slash-separated one, which the date parsing cannot read.
        String badDate = settings("party", 600L).replaceAll("<EventDate>[^<]*", "<EventDate>31/12/2030");
        // The first gallery has only a past event. The second has a future wedding yet still
        // expects the clock, so one unreadable date among the events is enough to bring the clock
        // back.
        for (String gallery : Arrays.asList(gallery("", pictures(1), settings("wedding", -60L)),
                gallery("", pictures(1), settings("wedding", 6000L), badDate))) {
            // Times taken on both sides of the build let the check pass when a minute turns over
            // while the screen is made.
            Date before = new Date();
            HomeActivity home = home(gallery);
            Date after = new Date();
            // The header's hour, minutes and weekday fields are joined into the shape of the clock
            // pattern below; the weekday field carries the rest of the date, and case is ignored
            // in the comparison.
            String shown = text(home, R.id.listing_designV1_hour_textView) + ":" + text(home, R.id.listing_designV1_minutes_textView)
                    + " " + text(home, R.id.listing_designV1_weekday_textView);
            SimpleDateFormat clock = new SimpleDateFormat("HH:mm EEE , LLL dd , yyyy");
            assertTrue(shown, shown.equalsIgnoreCase(clock.format(before)) || shown.equalsIgnoreCase(clock.format(after)));
        }
    }

    @Test
    public void aTitleShowsItsPanelsEachInItsOwnThemeColour() {
        HomeActivity home = home(gallery("Jane and John", pictures(1), settings("wedding", 6000L)));
        assertEquals("Jane and John", text(home, R.id.mainText_textView));
        TextView studio = (TextView) home.findViewById(R.id.matter_textView1);
        assertEquals("Studio One", studio.getText().toString());
        // Bold may come from the typeface style or from fake bold paint, so either is accepted.
        assertTrue("_BOLD_ turns bold", (studio.getTypeface().getStyle() & Typeface.BOLD) != 0 || studio.getPaint().isFakeBoldText());
        assertEquals("1 Main Street", text(home, R.id.matter_textView2));
        assertEquals("Camera A", text(home, R.id.matter_textView7));
        assertEquals("an empty mobile line is hidden", View.GONE, home.findViewById(R.id.matter_textView4).getVisibility());
        // With a title present the home content picture stays hidden; the blank-title test checks
        // the reverse.
        assertEquals(View.GONE, home.findViewById(R.id.mainContent_imageView).getVisibility());

        // Collects the background colours of the title, the matter panel and the time-and-place
        // card; each background must be a ColorDrawable or the cast fails.
        List<Integer> colours = new ArrayList<>();
        for (int id : new int[]{R.id.mainText_textView, R.id.matter_layout, R.id.time_loc_card}) {
            colours.add(((ColorDrawable) home.findViewById(id).getBackground()).getColor());
        }
        assertEquals("three different colours", 3, new HashSet<>(colours).size());
        List<List<Integer>> themes = new ArrayList<>();
        // A new fragment is made here just to read its six theme lists of colour strings, parsed
        // with Color.parseColor so they compare with the int colours above.
        HomeFragmentListingDesignVersion1 fresh = new HomeFragmentListingDesignVersion1();
        for (List<String> theme : Arrays.asList(fresh.theme1, fresh.theme2, fresh.theme3, fresh.theme4, fresh.theme5, fresh.theme6)) {
            List<Integer> parsed = new ArrayList<>();
            for (String colour : theme) {
                parsed.add(android.graphics.Color.parseColor(colour));
            }
            themes.add(parsed);
        }
        // Passes if any one theme holds all three colours, so a mix drawn from two themes fails.
        boolean oneTheme = false;
        for (List<Integer> theme : themes) {
            oneTheme |= theme.containsAll(colours);
        }
        assertTrue("all from the picked theme", oneTheme);
    }

    @Test
    public void aBlankTitleShowsTheHomeContentPictureInstead() {
        // Whitespace alone counts as blank: the title and matter panels go, and the content
        // picture is shown with a drawable set.
        HomeActivity home = home(gallery("  ", pictures(1), settings("wedding", 6000L)));
        assertEquals(View.GONE, home.findViewById(R.id.mainText_textView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.matter_layout).getVisibility());
        ImageView content = (ImageView) home.findViewById(R.id.mainContent_imageView);
        assertTrue(content.isShown());
        assertNotNull(content.getDrawable());
    }

    @Test
    public void eachAlbumHasACardTwoToARowAndTheIconsAnimateInTurn() {
        HomeActivity home = home(gallery("", pictures(1), settings("wedding", 6000L), settings("party", 600L),
                settings("dinner", 900L)));
        ViewGroup table = (ViewGroup) home.findViewById(R.id.loc_listing_tableLayout);
        List<String> names = new ArrayList<>();
        // Rows are walked in order and each must hold at most two cards. A row without cards adds
        // nothing, and the names come out upper-cased.
        for (int row = 0; row < table.getChildCount(); row++) {
            ViewGroup cards = (ViewGroup) table.getChildAt(row);
            assertTrue(cards.getChildCount() <= 2);
            for (int i = 0; i < cards.getChildCount(); i++) {
                names.add(((TextView) cards.getChildAt(i).findViewById(R.id.secondaryAlbum_textView_big)).getText().toString());
            }
        }
        // Gallery order, not date order: sorted by time the albums would run party (600), dinner
        // (900), wedding (6000).
        assertEquals(Arrays.asList("WEDDING", "PARTY", "DINNER"), names);

        // findViewById returns the first location icon in the table; its animation object is kept
        // so a later one can be told apart by identity.
        View locIcon = table.findViewById(R.id.loc_icon);
        Object shake = locIcon.getAnimation();
        assertNotNull("the location icons shake", shake);
        View play = home.findViewById(R.id.play_icon);
        // After about ten seconds the play icon's scale differs from 1 by more than 0.01, so its
        // pulse has begun. Ten seconds further on, the location icon must hold an animation object
        // other than the first.
        idleFor(10100);
        assertNotEquals("then the play icon pulses", 1f, play.getScaleX(), 0.01f);
        idleFor(10000);
        assertNotSame("then the icons shake again", shake, locIcon.getAnimation());
    }

    @Test
    public void aCardOpensTheMapsAppWithTheEventWhenOneIsThere() {
        // Registers an activity under the maps app's package with a VIEW filter for geo URIs, so
        // the app finds a maps app to hand the location to.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(packageManager).addIntentFilterForActivity(maps, geo);

        // The party's coordinates lose their longitude, leaving an empty value after the comma.
        HomeActivity home = home(gallery("", pictures(1), settings("wedding", 6000L),
                settings("party", 600L).replace("12.5, 76.25", "12.5,")));
        // A single album gives the table two children (see the rebuild test), so row 0 carries no
        // cards and the first two cards, wedding then party, sit in row 1.
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.loc_listing_tableLayout)).getChildAt(1);
        tap(row.getChildAt(0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The query holds latitude and longitude with six decimals, the album name followed by
        // invite as the label, and zoom 12.
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("geo:0,0?q=12.500000,76.250000(wedding invite)&z=12"));
        tap(row.getChildAt(1));
        opened = shadowOf(home).getNextStartedActivity();
        assertTrue("an empty longitude is 0", opened.getDataString().startsWith("geo:0,0?q=12.500000,0.000000(party invite)"));
    }

    @Test
    public void aViewMadeAgainByTheSameFragmentIsWhole() {
        HomeActivity home = home(gallery("Jane and John", pictures(1), settings("wedding", 6000L)));
        // homeFragment and rootView are read straight from the activity and fragment, so each
        // check sees the view made by the latest attach.
        HomeFragmentListingDesignVersion1 fragment = home.homeFragment;
        // six themes: the seventh view takes one of them a second time
        for (int view = 2; view <= 7; view++) {
            // Detaching destroys the fragment's view and attaching creates it again on the same
            // instance. commitNow runs each step at once, and idle lets the new view's posted work
            // run before it is checked.
            home.getFragmentManager().beginTransaction().detach(fragment).commitNow();
            home.getFragmentManager().beginTransaction().attach(fragment).commitNow();
            idle();
            ViewGroup table = (ViewGroup) fragment.rootView.findViewById(R.id.loc_listing_tableLayout);
            // Two children are expected for one album on every rebuild, so no pass may drop or
            // duplicate rows.
            assertEquals("view " + view + " has its album card", 2, table.getChildCount());
        }
    }

    @Test
    public void withoutAMapsAppACardOpensMapsActivityWithAMarkerAtTheEvent() {
        // Same emptied longitude as the maps test, but with no maps app registered the card starts
        // the app's own MapsActivity.
        HomeActivity home = home(gallery("", pictures(1), settings("wedding", 6000L),
                settings("party", 600L).replace("12.5, 76.25", "12.5,")));
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.loc_listing_tableLayout)).getChildAt(1);
        tap(row.getChildAt(1));
        Intent opened = nextScreen(home);
        assertEquals(MapsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("party", opened.getStringExtra("eventname"));

        // MapsActivity is built from the very intent the card started. Its map fragment's view is
        // a TextView whose text records the marker's title and position and the zoom, which the
        // asserts read.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, opened).setup().get();
        String map = ((TextView) maps.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
        assertTrue("an empty longitude is 0: " + map, map.contains("party at lat/lng: (12.5,0.0)"));
        // The zoom matches the z=12 of the geo URI.
        assertTrue(map, map.contains("zoom 12.0"));
    }

    @Test
    public void thePlayIconOpensTheAlbum() {
        // MyTransformer.data is the default gallery, the same one the start test uses.
        HomeActivity home = home(MyTransformer.data);
        tap(home.findViewById(R.id.play_icon));
        assertEquals(AlbumActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    @Test
    public void theToolbarShowsOnResumeHidesAfterThreeSecondsAndATouchBringsItBack() {
        HomeActivity home = home(MyTransformer.data);
        View toolbar = home.findViewById(R.id.fragment_home_listing_design_version1_toolbar_layout);
        assertTrue(toolbar.isShown());
        // The half second over three seconds gives room for the hide timer to run out.
        idleFor(3500);
        assertFalse(toolbar.isShown());

        long now = SystemClock.uptimeMillis();
        // A touch on the activity, an ACTION_DOWN at (10, 300) sent through dispatchTouchEvent,
        // brings the toolbar back. Visibility is read directly because isShown also needs every
        // parent to be visible.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        idleFor(200);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void muteSilencesTheMusicUntilTappedAtVolumeZeroOrTheScreenIsLeft() {
        ActivityController<HomeActivity> controller = homeController(MyTransformer.data);
        HomeActivity home = controller.get();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        ImageView mute = (ImageView) home.findViewById(R.id.toolbar_mute);
        // Starts at volume 5 so the music is audible before the first tap.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        mute.performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // The icon is the reverse of the state: muted shows ic_volume, and unmuted shows
        // ic_volume_off.
        assertEquals(R.drawable.ic_volume, shadowOf(mute.getDrawable()).getCreatedFromResId());

        // With the volume at 0, a tap unmutes the stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        mute.performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_off, shadowOf(mute.getDrawable()).getCreatedFromResId());

        // Mutes once more at volume 5, so the pause below has a mute to undo.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        mute.performClick();
        controller.pause();
        assertFalse("leaving gives the sound back", audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shareCopiesTheHomePictureOnceTheStoragePermissionsAreGiven() {
        HomeActivity home = home(MyTransformer.data);
        View share = home.findViewById(R.id.toolbar_share);
        // The tap only asks for storage permissions; nothing is copied before the result arrives.
        share.performClick();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked));
        assertEquals(0, externalFiles("Canvas68_ScreenShots").length);

        // The grant is recorded on the shadow before the result callback with request code 1 is
        // called, so a permission check inside the callback also passes.
        shadowOf(home.getApplication()).grantPermissions(asked);
        home.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        File[] copies = externalFiles("Canvas68_ScreenShots");
        assertEquals(1, copies.length);
        // The copy's name ends in digits, and its byte length equals that of scaled_homepage.jpg
        // in the files directory, so the scaled home picture is what gets shared.
        assertTrue(copies[0].getName().matches("homepage-\\d+\\.jpg"));
        assertEquals(new File(home.getFilesDir(), "scaled_homepage.jpg").length(), copies[0].length());
        // The share goes out as a chooser wrapping a send intent whose stream extra is the copy's
        // file URI.
        Intent chooser = nextScreen(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(android.net.Uri.fromFile(copies[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aRefusedStoragePermissionSharesNothing() {
        HomeActivity home = home(MyTransformer.data);
        home.findViewById(R.id.toolbar_share).performClick();
        // One denied result, with no permission names, is enough for the refusal toast and for
        // nothing to be copied.
        home.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No permission to read external storage.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, externalFiles("Canvas68_ScreenShots").length);
    }


    /**
     * Reads a view's text as a String. It throws ClassCastException if the id is not a TextView,
     * and NullPointerException if the view is absent.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
