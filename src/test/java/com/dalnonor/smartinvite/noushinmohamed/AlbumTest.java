/*
 * Robolectric tests of the album slideshow, driven as a user would drive it. Each test builds a
 * gallery string with AppTest's helpers, opens the album from the home screen, then moves the main
 * looper clock on with idleFor to watch the timed page turns, music, thumbnails, sharing, muting,
 * video, credits and pinch zoom. Activity fields such as mViewPager, albumItems and
 * thumbsRecyclerView are read directly, and ViewPager's private transformer field through
 * reflection. The private helpers at the end build the MotionEvents for taps and two-finger
 * pinches.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album slideshow, opened from the home screen's play icon.
 */
public class AlbumTest extends AppTest {

    /**
     * One picture and one video, plus the credits page that follows the items, make three pages
     * with the video at position 1.
     */
    private static final String VIDEO_GALLERY = gallery("", pictures(1) + "<item video=\"1\">clip.mp4</item>",
            settings("wedding", 6000L));

    private ActivityController<AlbumActivity> controller;
    private AlbumActivity album;

    /**
     * Opens the album as the app does: the home screen's play icon, then the home screen stops.
     */
    private void open(String gallery) {
        // The play icon is tapped on a real home screen, so the album gets the same intent the app
        // gives it.
        ActivityController<HomeActivity> home = homeController(gallery);
        tap(home.get().findViewById(R.id.play_icon));
        // nextScreen passes over permission-request intents and returns the screen the play icon
        // started.
        Intent intent = nextScreen(home.get());
        // The home screen pauses before the album is built and stops after it resumes, which is
        // the order Android uses when one screen opens another.
        home.pause();
        controller = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        home.stop();
        album = controller.get();
        idle();
    }

    @Test
    public void theSlideshowAdvancesEveryFiveSecondsWithTheAlbumEffectsAndClosesAfterTheCredits() throws Exception {
        // Three pictures plus the credits page make four pages, which is why the title reads 1/4.
        open(gallery("", pictures(3), settings("wedding", 6000L)));
        assertEquals("1/4", title());
        ImageView picture = (ImageView) page(0).findViewById(R.id.imageView);
        assertEquals(800, picture.getDrawable().getIntrinsicWidth());

        // One turn takes 5000 ms, so this reaches page 1.
        idleFor(5000);
        assertEquals(1, album.mViewPager.getCurrentItem());
        assertEquals("2/4", title());
        // ViewPager keeps its transformer in a private field, so reflection is used to see which
        // effect the album applied.
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        String effect = transformer.get(album.mViewPager).getClass().getSimpleName();
        // The settings give two effects and either may be chosen, so both names are accepted.
        assertTrue(effect, effect.equals("StackTransformer") || effect.equals("TabletTransformer"));

        // Ten more seconds are two more turns, from page 1 to page 3.
        idleFor(10000);
        assertEquals("the credits page is the last", 3, album.mViewPager.getCurrentItem());
        assertTrue(album.albumItems.get(3).isCredit);
        // The two waits place the album's close between 9.5 s and 10.5 s after it reaches the
        // credits.
        idleFor(9500);
        assertFalse(album.isFinishing());
        idleFor(1000);
        assertTrue(album.isFinishing());
    }

    @Test
    public void anAlbumWithASingleEffectTurnsItsPagesWithIt() throws Exception {
        // Removing the Tablet entry leaves the album one effect, so the transformer is known in
        // advance.
        open(gallery("", pictures(3), settings("wedding", 6000L).replace("<Effect>14:Tablet Transformer</Effect>", "")));
        // Two turns of 5 s each bring the album to page 2.
        idleFor(10000);
        assertEquals(2, album.mViewPager.getCurrentItem());
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        assertEquals("StackTransformer", transformer.get(album.mViewPager).getClass().getSimpleName());
    }

    @Test
    public void aRecreatedAlbumStillReachesItsPages() {
        open(VIDEO_GALLERY);
        // After 5 s the video page is current when the state is saved.
        idleFor(5000);
        // a rotation on the video page
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        // The rebuilt activity goes through create, start, restore, postCreate and resume with the
        // saved bundle, in the order Android uses after a rotation.
        controller = Robolectric.buildActivity(AlbumActivity.class, album.getIntent())
                .create(saved).start().restoreInstanceState(saved).postCreate(saved).resume();
        album = controller.get();
        idle();
        assertEquals(1, album.mViewPager.getCurrentItem());
        // The fragment the adapter gives for page 1 must be one the restored fragment manager
        // actually holds.
        assertTrue(album.getSupportFragmentManager().getFragments().contains(album.mAlbumFragmentPagerAdapter.getFragment(1)));
        controller.pause();
    }

    @Test
    public void pauseStopsPagesAndMusicAndLetsTheFingerStepAndPlayResumes() {
        // MyTransformer.data is the default gallery that AppTest resets to before each test.
        open(MyTransformer.data);
        ImageView pause = (ImageView) album.findViewById(R.id.pause);
        assertTrue(MusicManager.player.isPlaying());
        // While the slideshow plays, MyViewPager has swiping off, so its onTouchEvent returns
        // false.
        assertFalse("no swiping while playing", album.mViewPager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200)));

        pause.performClick();
        idle();
        assertEquals(R.drawable.play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        assertFalse(MusicManager.player.isPlaying());
        // Once paused, the same touch is taken.
        assertTrue(album.mViewPager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200)));
        // While paused, six seconds pass with no page turn.
        idleFor(6000);
        assertEquals(0, album.mViewPager.getCurrentItem());

        // Two steps forward and one back leave page 1.
        album.findViewById(R.id.ffwd).performClick();
        album.findViewById(R.id.ffwd).performClick();
        album.findViewById(R.id.rew).performClick();
        idle();
        assertEquals(1, album.mViewPager.getCurrentItem());

        pause.performClick();
        idle();
        assertEquals(R.drawable.pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
        assertTrue(MusicManager.player.isPlaying());
        album.findViewById(R.id.rew).performClick();
        assertEquals("rew does nothing while playing", 1, album.mViewPager.getCurrentItem());
        // Once playing again, the timer turns to page 2 after 5 s.
        idleFor(5000);
        assertEquals(2, album.mViewPager.getCurrentItem());
    }

    @Test
    public void aTapTogglesTheStripWhichHidesByItselfAndTheThumbnailsFollowThePages() {
        open(MyTransformer.data);
        View strip = album.findViewById(R.id.settings_layout);
        assertTrue(strip.isShown());
        // 5300 ms leaves a margin past the 5 s after which the strip hides itself.
        idleFor(5300);
        assertFalse("hidden after 5 s", strip.isShown());

        View picture = page(album.mViewPager.getCurrentItem()).findViewById(R.id.imageView);
        // Each tap on the picture toggles the strip, and 300 ms lets the change settle before the
        // check.
        tapAt(picture, 100, 100);
        idleFor(300);
        assertTrue(strip.isShown());
        tapAt(picture, 100, 100);
        idleFor(300);
        assertFalse(strip.isShown());

        // Pausing brings up the thumbnail list.
        album.findViewById(R.id.pause).performClick();
        idleFor(300);
        RecyclerView thumbs = album.thumbsRecyclerView;
        assertTrue(thumbs.isShown());
        int current = album.mViewPager.getCurrentItem();
        // Only the current page's thumbnail shows the marker.
        assertEquals(View.VISIBLE, marker(thumbs, current));
        assertEquals(View.GONE, marker(thumbs, current + 1));

        // The tap is sent as raw down and up events 5 px inside the next thumbnail, through the
        // RecyclerView's own dispatch, as a finger would send it.
        View next = thumbs.findViewHolderForAdapterPosition(current + 1).itemView;
        long down = SystemClock.uptimeMillis();
        float x = next.getLeft() + 5, y = next.getTop() + 5;
        thumbs.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        thumbs.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(300);
        // The pager follows the tapped thumbnail, and the marker moves with it.
        assertEquals(current + 1, album.mViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, marker(thumbs, current + 1));
    }

    @Test
    public void aRecycledThumbnailShowsOnlyItsOwnItem() {
        open(VIDEO_GALLERY);
        RecyclerView thumbs = album.thumbsRecyclerView;
        ThumbsRecyclerViewAdpater adapter = (ThumbsRecyclerViewAdpater) thumbs.getAdapter();
        // One holder is bound to several positions in turn, as happens when the RecyclerView
        // reuses it.
        ThumbsRecyclerViewAdpater.DataHolder holder = adapter.onCreateViewHolder(thumbs, 0);
        adapter.onBindViewHolder(holder, 0);
        assertNotNull(holder.itemImageView.getDrawable());
        adapter.onBindViewHolder(holder, 1);
        assertEquals("the video mark", View.VISIBLE, holder.detailImageView.getVisibility());
        assertNull("a video without a thumbnail shows no earlier picture", holder.itemImageView.getDrawable());
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.detailImageView.getVisibility());
    }

    @Test
    public void sharingAPausedPictureAsksForStorageThenCopiesItIntoCanvaz() {
        open(MyTransformer.data);
        // Sharing needs a paused slideshow. The first share finds no storage permission yet, asks
        // for it and writes nothing.
        album.findViewById(R.id.pause).performClick();
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        String[] asked = shadowOf(album).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(0, externalFiles("Canvaz").length);

        // With the permission granted, the same menu tap copies the current picture.
        shadowOf(album.getApplication()).grantPermissions(asked);
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        File[] copies = externalFiles("Canvaz");
        assertEquals(1, copies.length);
        // The copy's name is the album and picture name, a hyphen, then digits.
        assertTrue(copies[0].getName().matches("wedding_CAN_001-\\d+\\.jpg"));
        // Same length as the scaled copy in the app's files folder, so the scaled version is the
        // one that gets shared.
        assertEquals(new File(album.getFilesDir(), "scaled_wedding_CAN_001.jpg").length(), copies[0].length());
        Intent chooser = nextScreen(album);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void sharingWhilePlayingOnlyAsksForAPauseAndTheCreditsPageCannotBeShared() {
        open(MyTransformer.data);
        // Permissions are granted first, so only the playing state can block the share.
        shadowOf(album.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals("Pause Video Before Sharing", ShadowToast.getTextOfLatestToast());
        assertEquals(0, externalFiles("Canvaz").length);

        Toolbar toolbar = (Toolbar) album.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_share).isEnabled());
        album.findViewById(R.id.pause).performClick();
        // The last position is the credits page, and the menu is checked after idle so it reflects
        // that page.
        album.mViewPager.setCurrentItem(album.albumItems.size() - 1);
        idle();
        assertFalse(toolbar.getMenu().findItem(R.id.action_share).isEnabled());
    }

    @Test
    public void muteSilencesTheMusicStreamUntilTappedAtVolumeZeroAndUpCloses() {
        open(MyTransformer.data);
        AudioManager audio = (AudioManager) album.getSystemService(Context.AUDIO_SERVICE);
        // At volume 5, the mute item mutes the music stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_mute));
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // At volume 0, the same item unmutes it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        album.onOptionsItemSelected(new RoboMenuItem(R.id.action_mute));
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // android.R.id.home is the toolbar's up button.
        album.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(album.isFinishing());
    }

    @Test
    public void aVideoPagePlaysStopsTheSlideshowAndMusicAndItsEndMovesOn() {
        open(VIDEO_GALLERY);
        // The video page is at position 1. Its VideoView is shadowed by Robolectric, so the
        // duration is set by hand.
        VideoView video = (VideoView) page(1).findViewById(R.id.videoView_native);
        ShadowVideoView shadowVideo = shadowOf(video);
        shadowVideo.setDuration(20000);

        // After 5 s the slideshow reaches the video, which starts while the music pauses. The seek
        // bar appears with the duration as its maximum.
        idleFor(5000);
        assertEquals(1, album.mViewPager.getCurrentItem());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        assertFalse(MusicManager.player.isPlaying());
        assertTrue(album.videoSeekBar.isShown());
        assertEquals(20000, album.videoSeekBar.getMax());

        // Within 1.1 s of a seek, the bar shows the new position.
        video.seekTo(7000);
        idleFor(1100);
        assertEquals("the seek bar follows", 7000, album.videoSeekBar.getProgress());
        // Calls the bar's listener as a user drag would, with fromUser true.
        shadowOf(album.videoSeekBar).getOnSeekBarChangeListener().onProgressChanged(album.videoSeekBar, 12000, true);
        assertEquals("and seeks", 12000, video.getCurrentPosition());

        idleFor(6000);
        assertEquals("no advance while the video plays", 1, album.mViewPager.getCurrentItem());
        // Completion ends the video, and the usual 5 s then turns to page 2.
        shadowVideo.getOnCompletionListener().onCompletion(null);
        idleFor(5000);
        assertEquals(2, album.mViewPager.getCurrentItem());
    }

    @Test
    public void theCreditsPageShowsTheGalleryCredits() {
        // With one picture, the credits page is page 1.
        open(gallery("", pictures(1), settings("wedding", 6000L)));
        album.findViewById(R.id.pause).performClick();
        album.mViewPager.setCurrentItem(1);
        idle();
        View credits = page(1);
        // These texts come from the credits block that AppTest.gallery writes.
        assertEquals("1 Main Street", ((TextView) credits.findViewById(R.id.addressTextView)).getText().toString());
        assertEquals("555 0100", ((TextView) credits.findViewById(R.id.phoneTextView)).getText().toString());
        assertEquals("studio@example.com", ((TextView) credits.findViewById(R.id.emailTextView)).getText().toString());
        assertEquals("Camera A", ((TextView) credits.findViewById(R.id.cameraTextView)).getText().toString());
    }

    @Test
    public void aPinchZoomsThePictureAndAPageShownAgainIsBackAtOne() {
        open(MyTransformer.data);
        album.findViewById(R.id.pause).performClick();
        TouchImageView picture = (TouchImageView) page(0).findViewById(R.id.imageView);
        // An array, so the lambda can change the flag.
        boolean[] minZoomed = {false};
        picture.myMinZoomCallback = () -> minZoomed[0] = true;

        // The fingers start 200 px apart and end 300 px apart, a factor of 1.5, so the zoom ends
        // above 1.2.
        pinch(picture, 60, 260, 10, 310);
        assertTrue(String.valueOf(picture.zoom), picture.zoom > 1.2f);
        assertFalse(minZoomed[0]);
        // From 300 px apart down to 160 px, a factor of about 0.53: 1.5 times 0.53 is 0.8, which
        // is clamped to 1, and the callback fires at the end.
        pinch(picture, 10, 310, 80, 240);
        assertEquals(1f, picture.zoom, 0.001f);
        assertTrue("a pinch that ends at the smallest zoom is told", minZoomed[0]);

        // Zooms in again, then leaves the page and comes back, after which the picture is at zoom
        // 1.
        pinch(picture, 60, 260, 10, 310);
        album.findViewById(R.id.ffwd).performClick();
        album.findViewById(R.id.rew).performClick();
        idle();
        assertEquals(1f, picture.zoom, 0.001f);
    }

    @Test
    public void theMusicPlaysWithTheSlideshowAndStopsWhenNoScreenIsInFrontOrFocusIsLost() {
        open(MyTransformer.data);
        assertTrue(MusicManager.player.isPlaying());
        // A permanent loss of focus releases the player, and a gain builds a new one that plays.
        album.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull("a loss of focus stops it", MusicManager.player);
        album.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MusicManager.player.isPlaying());

        // With the album stopped and the home screen stopped in open, no screen is in front, so
        // the player is released.
        controller.pause().stop();
        assertNull(MusicManager.player);
        // Destroying the album gives up audio focus, with the activity itself as the listener.
        controller.destroy();
        assertSame("a closed album gives the focus back", album,
                shadowOf((AudioManager) album.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }

    private View page(int position) {
        // The root view of the adapter's fragment at that position.
        return album.mAlbumFragmentPagerAdapter.getFragment(position).rootView;
    }

    private String title() {
        return ((Toolbar) album.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
     * thumbnails on screen can be checked.
     */
    private static int marker(RecyclerView thumbs, int position) {
        return thumbs.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_indication_image).getVisibility();
    }


    /**
     * A one-pointer event at the current uptime, with no meta state.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Both down and up go through dispatchTouchEvent, so the view's listeners see a whole tap.
     */
    private static void tapAt(View view, float x, float y) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
    }

    /**
     * Two fingers on a line at y = 200 move from (fromLeft, fromRight) to (toLeft, toRight).
     */
    private static void pinch(View view, float fromLeft, float fromRight, float toLeft, float toRight) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(down, down, MotionEvent.ACTION_DOWN, fromLeft));
        // Second finger down: the pointer index 1 is shifted into the action's index bits.
        view.dispatchTouchEvent(fingers(down, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fromLeft, fromRight));
        // Five moves, 20 ms apart, each moving both fingers a fifth of the way. For 60 to 10, the
        // first step puts the left finger at 50.
        for (int step = 1; step <= 5; step++) {
            float left = fromLeft + (toLeft - fromLeft) * step / 5, right = fromRight + (toRight - fromRight) * step / 5;
            view.dispatchTouchEvent(fingers(down, down + step * 20, MotionEvent.ACTION_MOVE, left, right));
        }
        // Pointer 1 lifts with both fingers still reported, then the last finger lifts alone.
        view.dispatchTouchEvent(fingers(down, down + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), toLeft, toRight));
        view.dispatchTouchEvent(fingers(down, down + 140, MotionEvent.ACTION_UP, toLeft));
    }

    /**
     * One finger per x, with ids 0, 1 and so on, all at y 200 with pressure and size 1.
     */
    private static MotionEvent fingers(long down, long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the coords come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, the touchscreen source and flags 0.
        return MotionEvent.obtain(down, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
