/*
 * Plays one album, the application's primary one, as a full-screen slideshow with a thumbnail
 * strip, a play/pause/rewind/forward bar and a video seek bar. While scrollState is true, a
 * Handler loop turns to the next page every scrollGap milliseconds. Each page change applies a
 * random transition taken from the album, pauses the shared background audio on video pages and
 * resumes it on image pages, and rebuilds the thumbnail strip around the new position. The
 * play/pause button switches between that automatic mode and a paused mode where swiping and
 * rewind are allowed. The controls hide themselves STRIPHIDEDELAY after the last interaction, and
 * reaching the last page schedules the activity to finish.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the listener for audio focus, its own buttons, MediaPlayer completion, callbacks from
 * the album page fragments, and AdapterView item clicks.
 */
public class AlbumActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener,View.OnClickListener, MediaPlayer.OnCompletionListener,
        AlbumItemFragment.OnAlbumItemFragmentInteractionListener,AdapterView.OnItemClickListener
{
    /**
     * Request code passed to requestPermissions when sharing needs storage access.
     */
    final int STORAGE_PERMISSION_RC = 0;
    final int STORAGE_PERMISSION_FS = 1;
    final String TAG = "AlbumFragment";
    MyViewPager mViewPager;
    AlbumFragmentPagerAdapter mAlbumFragmentPagerAdapter;
    ArrayList<AlbumItem> albumItems;
    Toolbar toolbar;
    DrawerLayout mDrawerLayout;
    View toolbarLayout;
    String albumName;
    List<String> albumNames;
    int albumPosition;
    /**
     * Hide animations run for 400 / 2 = 200 ms and show animations for 400 / 4 = 100 ms.
     */
    final static int SETTINGS_ANIMATION_DURATION = 400;
    final static int SETTINGS_ANIMATION_ANGLE = 90;
    /**
     * Milliseconds of inactivity before the controls and thumbnail strip slide away; each
     * interaction restarts this timer.
     */
    final static int STRIPHIDEDELAY =5000;
    Handler handler;
    String []sounds;
    String []effects ;
    int pageCount;
    /**
     * Index into sounds of the track now playing; onCompletion advances it and wraps it to 0.
     */
    int soundsIndex =0;
    AudioManager mAudioManager;
    RecyclerView thumbsRecyclerView;
    /**
     * Stepped round 0..effects.length-1 on each automatic page change by setNextTransformer.
     */
    int effectPosition;
    boolean muted = false;
    SeekBar videoSeekBar;
    /**
     * True once the user has paused; in this state swiping, rewind and the thumbnail strip are
     * available and auto-advance is off.
     */
    boolean paused;
    /**
     * Milliseconds between automatic page turns, read from preferences in onCreate.
     */
    int scrollGap;
    MediaPlayer mediaPlayer;
    /**
     * Index into effects of the last transition applied; it starts at 0, so when an album has
     * several effects the first pick is never effects[0].
     */
    int prevEffect;
    /**
     * True while automatic page turning is active; it is cleared on video pages, on pause, in
     * onPause and when the last page is reached.
     */
    boolean scrollState = true;
    View settingsView;
    View rewButton;
    ImageView pauseButton;
    View ffwdButton;
    boolean minZoomed = false;
    /**
     * Video position in milliseconds, saved in onPause and sought back to in onResume.
     */
    int videoResumeToTime = 0;
    View seekBarLayout;
    TextView seekBarTextView;
    MenuItem muteMenu;
    /**
     * Hides the controls; callers always remove it before posting it again, so only the latest
     * interaction's timer runs.
     */
    Runnable hideStripRunnable = new Runnable()
    {
        public void run()
        {
            hideSettings();
        }
    };
    /**
     * Turns one page and re-posts itself through setAutoScrolling. Example with pageCount 10 on
     * page 7: i becomes 8 = pageCount - 1, so finishRunnable is posted for 10 s and scrollState is
     * cleared; the pager still moves to page 8, but setAutoScrolling then posts nothing, which
     * ends the loop.
     */
    Runnable autoScrollingRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(scrollState) {
                int i = mViewPager.getCurrentItem() + 1;
                if (i == pageCount - 1)
                {
                    if(scrollState)
                        handler.postDelayed(finishRunnable,10000);
                    scrollState = false;
                }
                mViewPager.setCurrentItem(i, true);
                setAutoScrolling();
            }
        }
    };
    /**
     * Closes the activity: 10 s after auto-advance lands on the last page, or 5 s after play is
     * pressed there; onPause and every play/pause press cancel it.
     */
    Runnable finishRunnable = new Runnable()
    {
        public void run()
        {
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for as long as the slideshow is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_album);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler = new Handler();
        // The album shown is always the application's primary album, opened at position 0.
        albumName = RamuApplication.primaryAlbum;
        albumPosition = 0;

        setTitle(albumName);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        albumNames = new ArrayList<>(RamuApplication.albumDetails.keySet());
        Album album = RamuApplication.albumDetails.get(albumName);
        // Order matters: setViewPager loads albumItems, which setSettingsView,
        // setThumbnailsListView and the title below read; scrollGap must be set before onResume
        // starts auto-scrolling.
        setTransformers(album);
        setSounds(album);
        setSlidingLayout();
        setViewPager();
        setScrollGap();
        setSettingsView();

        setThumbnailsListView();
       // With albumPosition 0, (0 + 1) > 1 is false, so the title reads "1/N" for an album of N
       // items.
       setTitle(((albumPosition +1)>1?albumPosition:1) +"/"+albumItems.size());
        mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        // Asks for music-stream focus; later losses and gains arrive in onAudioFocusChange.
        mAudioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        RamuApplication.resumedActivity("albumactivity");
        RamuApplication.manageActivities(this);

        // Showing the controls also schedules their auto-hide; setScrollState then starts
        // auto-advance and audio unless item 0 is a video.
        showToolbar(true);
        setScrollState();

        // Restores the video position saved by onPause; on the first resume videoResumeToTime is
        // 0.
        if(albumItems.get(mViewPager.getCurrentItem()).getFileType().equals("video")) {
            AlbumItemFragment frag = mAlbumFragmentPagerAdapter.getFragment(mViewPager.getCurrentItem());
            if(frag != null) {
                frag.seekVideo(videoResumeToTime);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Cancelling all three runnables stops auto-advance, auto-hide and any pending finish
        // while the activity is in the background.
        handler.removeCallbacks(autoScrollingRunnable);
        handler.removeCallbacks(hideStripRunnable);
        handler.removeCallbacks(finishRunnable);
        if(albumItems.get(mViewPager.getCurrentItem()).getFileType().equals("video")){
            videoResumeToTime = (int) mAlbumFragmentPagerAdapter.getFragment(mViewPager.getCurrentItem()).getFrameTime();
        }
        // Leaves the activity in the same state as pressing pause: swiping on, default transition,
        // play icon and auto-advance off, so the user must press play after returning.
        paused = true;
        mViewPager.shouldSwipe(true);
        mViewPager.setPageTransformer(true,new DefaultTransformer());
        ((ImageView) findViewById(R.id.pause)).setImageResource(R.drawable.play);
        scrollState = false;
        if(albumItems.get(mViewPager.getCurrentItem()) != null &&
                albumItems.get(mViewPager.getCurrentItem()).getFileType().equals("video")) {
            mAlbumFragmentPagerAdapter.getFragment(mViewPager.getCurrentItem()).pauseVideo();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        RamuApplication.pausedActivity("albumactivity");
        RamuApplication.manageActivities(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
        // The mute menu mutes the device's music stream through AudioManager, so it is undone
        // here, and focus is handed back.
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        muted = false;
        mAudioManager.abandonAudioFocus(this);
    }




    /**
     * With a null album, effects stays null and setNextTransformer then changes nothing.
     */
    private void setTransformers(Album album)
    {
        if(album!=null) {
            effects = album.getEffects();
        }
    }

    /**
     * With a null album, sounds stays null.
     */
    private void setSounds(Album album)
    {
        if(album!=null) {
            sounds = album.getSounds();
        }
    }

    /**
     * Picks a random start index into sounds and takes the first non-null entry from there to the
     * end of the array; if none is found, it plays homePageSound. Example: with 4 sounds, a start
     * of 2, sounds[2] null and sounds[3] set, sounds[3] plays; if both are null, the home sound
     * plays. Any exception is swallowed.
     */
    private void initializeMediaPlayer()
    {
        try
        {
            String sound = null;
            int i = 0;
            if (sounds != null)
            {
                if (sounds.length > 0)
                {
                    Random r = new Random();
                    i = r.nextInt(sounds.length);
                    soundsIndex = i;
                }
            }
            if(i >= sounds.length){
                i = 0;
                soundsIndex = 0;
            }

            for (; i < sounds.length; i++)
            {
                if (sounds[i] != null)
                {
                    sound = sounds[i];
                    break;
                }
            }

            if(mediaPlayer != null && mediaPlayer.isPlaying())
                mediaPlayer.stop();
            AssetFileDescriptor afd = null;
            if (sound != null)//asset audio
            {
                afd = getAssets().openFd(sound);
            }
            else//home page sound if no album sound
            {
                afd = getAssets().openFd(RamuApplication.homePageSound);
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());

            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (scrollState) {
                        mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(this);
        }
        catch (Exception e){            }
    }

    /**
     * Resumes the application-wide player, but only while auto-advance is on.
     */
    private void playAudio()
    {
        if(scrollState) {
            RamuApplication.resumePlayer(this);
        }
    }

    /**
     * Pauses the application-wide player; failures are ignored.
     */
    private void pauseAudio()
    {
        try
        {
            RamuApplication.pausePlayer();
        }catch (Exception ex){}
    }




    private void setThumbnailsListView()
    {

        thumbsRecyclerView = (RecyclerView)findViewById(R.id.thumbnails_recyclerView);
        // The strip starts with position 0 selected; onPageSelected rebuilds it for each later
        // page.
        setRecyclerAdapter(0);
        thumbsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // While an unpaused video is playing, scrollState is off, and both
                // onPageSelected's transition and playAudio check it. Setting it back before the
                // jump lets the new page get a transition, audio and continued auto-advance.
                AlbumItem albumItem = albumItems.get(mViewPager.getCurrentItem());
                if (albumItem != null &&
                        albumItem.getFileType().equals("video")&&!paused)  {
                    scrollState = true;
                    setAutoScrolling();
                }
                mViewPager.setCurrentItem(position);
            }
        }));
        // A fling on the strip counts as interaction and restarts the hide timer; returning false
        // leaves the fling to the RecyclerView.
        thumbsRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                handler.removeCallbacks(hideStripRunnable);
                handler.postDelayed(hideStripRunnable, STRIPHIDEDELAY);
                return false ;
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_album, menu);


        // Kept so onPrepareOptionsMenu and the mute action can swap its icon.
        muteMenu = menu.findItem(R.id.action_mute);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem m = menu.findItem(R.id.action_share);

        // Sharing is disabled on video and credit pages; onPageSelected invalidates the menu, so
        // this is re-evaluated for every page.
        if(albumItems.get(mViewPager.getCurrentItem()).getFileType().equals("video") ||
                albumItems.get(mViewPager.getCurrentItem()).isCredit){
            m.setEnabled(false);
        }else{
            m.setEnabled(true);
        }

        // The icon shows the state the item will switch to: a volume icon while muted, a
        // volume-off icon otherwise.
        if(muted){
            muteMenu.setIcon(R.drawable.ic_volume);
        }
        else{
            muteMenu.setIcon(R.drawable.ic_volume_off);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_share:
                initShareIntent();
                break;
            case R.id.action_mute:
                // The toggle is decided by the current stream volume, not by the muted flag: a
                // volume of 0 counts as muted, so a press unmutes.
                if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
                    muted = false;
                    muteMenu.setIcon(R.drawable.ic_volume_off);
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }else{
                    muted = true;
                    muteMenu.setIcon(R.drawable.ic_volume);
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Works only while paused and not on a credit page. On a video page it shows a hint; on a
     * picture page it copies the file to external storage and offers it through an ACTION_SEND
     * chooser. If permissions had to be requested, createScreenShotFile returns null and nothing
     * is shared until share is pressed again.
     */
    public void initShareIntent()
    {
        /* Sharing only pictures */
        AlbumItem albumItem = albumItems.get(mViewPager.getCurrentItem());
        if(albumItem != null && !albumItem.isCredit){
            if(!paused){
                Toast.makeText(this,"Pause Video Before Sharing",Toast.LENGTH_SHORT).show();
            }else{
                File returnFile = null;
                if(albumItem.getFileType().equals("video")){
                    Toast.makeText(this,"Take a screenshot using your device .",Toast.LENGTH_SHORT).show();

                }else {
                    try {
                        returnFile = createScreenShotFile(albumItem);
                    } catch (IOException e) {
                        Toast.makeText(this,"The picture could not be copied for sharing.",Toast.LENGTH_SHORT).show();
                    }
                }
                if (returnFile != null){
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(returnFile));
                    shareIntent.setType("image/jpeg");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                }

            }
        }

    }

    /**
     * Copies the app-private file "scaled_" + file name into a Canvaz folder on external storage,
     * named with the part before the first dot, a random number from 0 to 9999 and ".jpg".
     * Example: "beach.png" with n = 42 becomes "beach-42.jpg", and "a.b.png" becomes "a-42.jpg".
     * On Android M and above it returns null after requesting any missing storage permission.
     */
    private File createScreenShotFile(AlbumItem albumItem) throws IOException
    {

        File dst = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AlbumActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(AlbumActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AlbumActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION_RC);
                return dst;
            }
        }

        File src = getFileStreamPath("scaled_" + albumItem.getFileName());

        File folder = new File(Environment.getExternalStorageDirectory() +
                "/Canvaz");

        // The result of mkdir is not checked; an existing folder is simply reused.
        folder.mkdir();
        Random generator = new Random();
        int n = generator.nextInt(10000);
        String fileName = albumItem.getFileName();
        fileName = fileName.split("\\.")[0] + "-" + n + ".jpg";
        dst = new File(folder, fileName);
        // The input channel is opened before the try, so an open failure throws IOException to
        // initShareIntent; once open, both channels are closed in the finally block.
        FileChannel inChannel =new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try
        {
            outChannel =new FileOutputStream(dst).getChannel();
            // Copies the whole file, from byte 0 to its size, in one call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }

        return dst;
    }



    private void setViewPager()
    {
        // The list is taken from RamuApplication.albums; the pager adapter and every thumbnail
        // adapter receive this same list.
        albumItems =  RamuApplication.albums.get(albumName);


        mViewPager = (MyViewPager) findViewById(R.id.pager);
        mAlbumFragmentPagerAdapter = new AlbumFragmentPagerAdapter(getSupportFragmentManager(),AlbumActivity.this,
                albumItems);
        mViewPager.setAdapter(mAlbumFragmentPagerAdapter);
        mViewPager.setClipToPadding(false);
        // Read once; auto-advance and play/pause compare the current item with pageCount - 1 to
        // detect the last page.
        pageCount = mAlbumFragmentPagerAdapter.getCount();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // A new random transition is applied only in automatic mode; in paused mode the
                // DefaultTransformer set on pause stays.
                if(scrollState)
                    setNextTransformer();
                setTitle((i+1)+"/"+ albumItems.size());
                AlbumItem albumItem = albumItems.get(mViewPager.getCurrentItem());

                if(albumItem != null)
                {
                    if(albumItem.getFileType().equals("video"))
                    {
                        // A video page stops auto-advance and background audio and sizes the seek
                        // bar to the video's duration; onVideoPlayBackFinished starts both again.
                        scrollState = false;
                        pauseAudio();
                        videoSeekBar.setVisibility(View.VISIBLE);
                        seekBarLayout.setVisibility(View.VISIBLE);
                        videoSeekBar.setMax(mAlbumFragmentPagerAdapter.getFragment(mViewPager.getCurrentItem()).getVideoDuration());
                    }
                    else
                    {
                        videoSeekBar.setVisibility(View.GONE);
                        seekBarLayout.setVisibility(View.INVISIBLE);
                        // Audio resumes only when the user hasn't paused, and playAudio also
                        // requires scrollState.
                        if(!paused)
                            playAudio();
                    }
                    thumbsRecyclerView.smoothScrollToPosition(i);
                    // The strip gets a new adapter for every page so the selected index i is
                    // passed to it.
                    setRecyclerAdapter(i);
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onPageScrollStateChanged(int scrollState)
            {

            }
        });
    }

    /**
     * Rebuilds the strip with a horizontal layout manager and an adapter built around selected
     * index i.
     */
    private void setRecyclerAdapter(int i)
    {
        ThumbsRecyclerViewAdpater adapter = new ThumbsRecyclerViewAdpater(this,i,albumItems);
        thumbsRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        thumbsRecyclerView.setAdapter(adapter);
    }


    /**
     * Turns a random effect label from the album into a page transformer. Example: with effects
     * {"05:Depth Page Transformer", "14:Tablet Transformer"} and prevEffect 0, n is rerolled until
     * it is 1, so the TabletTransformer is applied. An empty array selects DefaultTransformer, and
     * a null array changes nothing.
     */
    private void setNextTransformer()
    {

        if(effects!=null) {
            if (effects.length == 0)
            {
                mViewPager.setPageTransformer(true, new DefaultTransformer());
            }
            else
            {

                if (effectPosition < effects.length - 1)
                {
                    effectPosition++;
                }
                else
                {
                    effectPosition = 0;
                }
                Random r = new Random();
                int n = r.nextInt(effects.length);
                // The pick is rerolled until it differs from the previous one, so two consecutive
                // page turns never use the same effect, unless the album has only one.
                while (effects.length > 1 && n == prevEffect)
                    n = new Random().nextInt(effects.length);
                prevEffect = n;
                String effect = effects[n];
                int t = -1;
                // Labels must match exactly, numeric prefix included; any other string leaves t at
                // -1.
                switch (effect) {
                    case "01:Default Transformer":
                        t = 0;
                        break;
                    case "03:Accordion Transformer":
                        t = 1;
                        break;
                    case "04:Background To Foreground Transformer":
                        t = 2;
                        break;
                    case "05:Depth Page Transformer":
                        t = 3;
                        break;
                    case "06:Foreground To Background Transformer":
                        t = 4;
                        break;
                    case "07:Cube In Transformer":
                        t = 5;
                        break;
                    case "08:Cube Out Transformer":
                        t = 6;
                        break;
                    case "09:Flip Horizontal Transformer":
                        t = 7;
                        break;
                    case "10:Flip Vertical Transformer":
                        t = 8;
                        break;
                    case "11:Rotate Down Transformer":
                        t = 9;
                        break;
                    case "12:Rotate Up Transformer":
                        t = 10;
                        break;
                    case "13:Stack Transformer":
                        t = 11;
                        break;
                    case "14:Tablet Transformer":
                        t = 12;
                        break;
                    case "15:Zoomin Transformer":
                        t = 13;
                        break;
                    case "16:Zoomout Transformer":
                        t = 14;
                        break;
                    case "17:Zoomout Slide Transformer":
                        t = 15;
                        break;
                    case "18:Rotation Page Transformer":
                        t = 16;
                        break;
                }
                // An unmatched index, including -1, falls to the default branch and uses
                // ZoomOutTransformer.
                switch (t) {
                    case 0:
                        mViewPager.setPageTransformer(true, new DefaultTransformer());
                        break;
                    case 1:
                        mViewPager.setPageTransformer(true, new AccordionTransformer());
                        break;
                    case 2:
                        mViewPager.setPageTransformer(true, new BackgroundToForegroundTransformer());
                        break;
                    case 3:
                        mViewPager.setPageTransformer(true, new DepthPageTransformer());
                        break;
                    case 4:
                        mViewPager.setPageTransformer(true, new ForegroundToBackgroundTransformer());
                        break;
                    case 5:
                        mViewPager.setPageTransformer(true, new CubeInTransformer());
                        break;
                    case 6:
                        mViewPager.setPageTransformer(true, new CubeOutTransformer());
                        break;
                    case 7:
                        mViewPager.setPageTransformer(true, new FlipHorizontalTransformer());
                        break;
                    case 8:
                        mViewPager.setPageTransformer(true, new FlipVerticalTransformer());
                        break;
                    case 9:
                        mViewPager.setPageTransformer(true, new RotateDownTransformer());
                        break;
                    case 10:
                        mViewPager.setPageTransformer(true, new RotateUpTransformer());
                        break;
                    case 11:
                        mViewPager.setPageTransformer(true, new StackTransformer());
                        break;
                    case 12:
                        mViewPager.setPageTransformer(true, new TabletTransformer());
                        break;
                    case 13:
                        mViewPager.setPageTransformer(true, new ZoomInTransformer());
                        break;
                    case 14:
                        mViewPager.setPageTransformer(true, new ZoomOutTransformer());
                        break;
                    case 15:
                        mViewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
                        break;
                    case 16:
                        mViewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
                        break;
                    default:
                        mViewPager.setPageTransformer(true, new ZoomOutTransformer());
                }
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    private void setSlidingLayout()
    {
        // Caches the toolbar container that showSettings and hideSettings fade in and out.
        toolbarLayout = findViewById(R.id.toolbar_layout);
    }

    /**
     * Wires the three buttons to onClick and sets up the seek bar. The initial seek-bar visibility
     * comes from item 0, the page the pager opens on, so setViewPager must run first.
     */
    private void setSettingsView()
    {
        settingsView = findViewById(R.id.settings_layout);
        rewButton = findViewById(R.id.rew);
        rewButton.setOnClickListener(this);
        pauseButton = (ImageView)findViewById(R.id.pause);
        pauseButton.setOnClickListener(this);
        ffwdButton = findViewById(R.id.ffwd);
        ffwdButton.setOnClickListener(this);
        seekBarLayout = findViewById(R.id.seekbar_layout);
        seekBarTextView = (TextView)findViewById(R.id.seekbar_textView);
        videoSeekBar = (SeekBar)findViewById(R.id.mediacontroller_progress);
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only drags by the user seek the video and restart the hide timer; updates from
                // updateSeekBar just refresh the label.
                if(fromUser)
                {
                    mAlbumFragmentPagerAdapter.getFragment(mViewPager.getCurrentItem()).seekVideo(progress);
                    handler.removeCallbacks(hideStripRunnable);
                    handler.postDelayed(hideStripRunnable, STRIPHIDEDELAY);
                }
                // Turns milliseconds into minutes:seconds. Example: progress 125000 gives 125 s,
                // so sec = 5 and min = 2, shown as "2:5"; seconds are not zero-padded.
                int min = progress/1000;
                int sec = min%60;
                min = min/60;
                seekBarTextView.setText(min+":"+sec);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        if(albumItems.get(0).getFileType().equals("video")){
            videoSeekBar.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
        }else{
            videoSeekBar.setVisibility(View.GONE);
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.rew:
                int i = mViewPager.getCurrentItem();
                // Rewind works only while paused and not on the first page.
                if(i > 0 && paused){
                    mViewPager.setCurrentItem(i - 1);
                }
                handler.removeCallbacks(hideStripRunnable);
                handler.postDelayed(hideStripRunnable, STRIPHIDEDELAY);
                break;
            case R.id.pause:
                playPauseClicked(view);
                handler.removeCallbacks(hideStripRunnable);
                handler.postDelayed(hideStripRunnable, STRIPHIDEDELAY);
                break;
            case R.id.ffwd:
                int j = mViewPager.getCurrentItem();
                // Forward is not limited to paused mode; ViewPager clamps an index past the last
                // page, so on the last page the press does nothing.
                if(j < albumItems.size()){
                    mViewPager.setCurrentItem(j+1);
                }
                handler.removeCallbacks(hideStripRunnable);
                handler.postDelayed(hideStripRunnable, STRIPHIDEDELAY);
                break;
        }
    }

    /**
     * Toggles between the two modes. Play hides the controls, locks swiping and either starts the
     * video or turns on auto-advance and audio, finishing 5 s later if on the last page. Pause
     * does the reverse and shows the controls.
     */
    private void playPauseClicked(View view)
    {
        // Cancelled on both presses, so pausing on the last page keeps the activity open.
        handler.removeCallbacks(finishRunnable);
        if(paused){
            paused = false;
            mViewPager.shouldSwipe(false);
            showToolbar(false);
            ((ImageView)view).setImageResource(R.drawable.pause);
            if(albumItems.get(mViewPager.getCurrentItem()).getFileType().equals("video")) {
                mAlbumFragmentPagerAdapter.getFragment(mViewPager.getCurrentItem()).playVideo();
            }else{
                scrollState = true;
                playAudio();
                if(mViewPager.getCurrentItem() == pageCount-1) {
                    handler.postDelayed(finishRunnable, 5000);
                }
            }
            // This posts only if scrollState is true, so on a video page nothing is scheduled
            // until onVideoPlayBackFinished.
            setAutoScrolling();
        }
        else{
            paused = true;
            mViewPager.shouldSwipe(true);
            mViewPager.setPageTransformer(true,new DefaultTransformer());
            ((ImageView)view).setImageResource(R.drawable.play);
            scrollState = false;
            showToolbar(true);
            if(albumItems.get(mViewPager.getCurrentItem()) != null &&
                    albumItems.get(mViewPager.getCurrentItem()).getFileType().equals("video")) {
                mAlbumFragmentPagerAdapter.getFragment(mViewPager.getCurrentItem()).pauseVideo();
            }else{
                pauseAudio();
            }
        }
    }

    /**
     * Rewind and forward appear only when the controls are shown in paused mode; hiding always
     * hides them.
     */
    private void showToolbar(boolean show)
    {
        if(show)
        {
            showSettings();
            if(paused) {
                ffwdButton.setVisibility(View.VISIBLE);
                rewButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            hideSettings();
            ffwdButton.setVisibility(View.INVISIBLE);
            rewButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Slides the control bar and thumbnail strip down by the window height over 200 ms, sets them
     * GONE when done and fades the toolbar out. The pending hide runnable is removed because the
     * controls are now already hidden.
     */
    public void hideSettings()
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int windowHeight = displaymetrics.heightPixels;

        if (settingsView != null)
        {
            settingsView.animate().translationY(windowHeight)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(SETTINGS_ANIMATION_DURATION / 2)
                    .withEndAction(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            settingsView.setVisibility(View.GONE);
                        }
                    })
                    .start();

            thumbsRecyclerView.animate().translationY(windowHeight)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(SETTINGS_ANIMATION_DURATION / 2)
                    .withEndAction(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            thumbsRecyclerView.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }

        // The toolbar fade is skipped if the display reports a height of 0.
        if(windowHeight > 0) {
            toolbarLayout.animate().alpha(0f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(SETTINGS_ANIMATION_DURATION / 2)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            toolbarLayout.setVisibility(View.GONE);
                        }
                    }).start();
        }

        handler.removeCallbacks(hideStripRunnable);
    }

    /**
     * Fades the toolbar and slides the control bar back in over 100 ms. The strip is shown only
     * while paused and the seek bar only on a video page, and the auto-hide timer is scheduled.
     */
    public void showSettings()
    {
        toolbarLayout.animate().alpha(1f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(SETTINGS_ANIMATION_DURATION / 4)
                .withEndAction(new Runnable(){
                    @Override
                    public void run() {
                        toolbarLayout.setVisibility(View.VISIBLE);
                    }
                }).start();

        if (settingsView != null)
        {
            settingsView.animate().translationY(0f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(SETTINGS_ANIMATION_DURATION / 4)
                    .withEndAction(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            settingsView.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();
        }

        if(paused) {
            thumbsRecyclerView.animate().translationY(0f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(SETTINGS_ANIMATION_DURATION / 4)
                    .withEndAction(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            thumbsRecyclerView.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();
        }
        if(albumItems.get(mViewPager.getCurrentItem()).getFileType().equals("video")){
            videoSeekBar.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        }else{
            videoSeekBar.setVisibility(View.GONE);

            seekBarLayout.setVisibility(View.INVISIBLE);

        }
        handler.postDelayed(hideStripRunnable, STRIPHIDEDELAY);
    }
    /**
     * Removing before posting keeps at most one advance pending; when scrollState is false, it
     * does nothing.
     */
    public void setAutoScrolling()
    {
        if(scrollState) {
            handler.removeCallbacks(autoScrollingRunnable);
            handler.postDelayed(autoScrollingRunnable, scrollGap);
        }
    }

    /**
     * Reads "SCROLLGAP" from the "RAMUDIGITAL" preferences, defaulting to 5000 ms.
     */
    private void setScrollGap()
    {
        SharedPreferences prefs = getSharedPreferences("RAMUDIGITAL", MODE_PRIVATE);
        scrollGap = prefs.getInt("SCROLLGAP",5000);
    }

    /**
     * Moves to the next track in sounds and wraps around. Example: with 3 sounds at index 2,
     * soundsIndex becomes 3 and then wraps to 0. An empty array or a null entry plays nothing. The
     * same player is reset and reused, and errors are swallowed.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        soundsIndex++;
        String sound;
        if(sounds.length == 0){
           sound = null;
        }
        else{
            if(soundsIndex < sounds.length){
                sound = sounds[soundsIndex];
            }else{
                soundsIndex = 0;
                sound = sounds[soundsIndex];
            }
        }
        if(sound != null) {
            try {
                mediaPlayer.reset();
                AssetFileDescriptor afd = getAssets().openFd(sound);
                mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalArgumentException e) {
            } catch (SecurityException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        // AudioManager's focus-loss constants are negative, so any loss stops the music and any
        // gain starts it again.
        if(focusChange < 0)
        {
            MusicManager.stopPlayer();
            RamuApplication.musicPlaying = false;
        }else
        {
            RamuApplication.startMusic(AlbumActivity.this);
        }
    }

    /**
     * Checks item 0, not the current page: if item 0 is a video, auto-advance and audio stay off,
     * otherwise they start when scrollState is true.
     */
    private void setScrollState()
    {
        if(albumItems.get(0).getFileType().equals("video")){
            scrollState = false;
        }

        if(scrollState){
            playAudio();
            setAutoScrolling();
        }else{
            pauseAudio();
        }
    }

    /**
     * A tap on a page toggles the controls, based on whether the control bar is on screen.
     */
    private void pagerItemClicked()
    {
        if(settingsView.isShown())
        {
            showToolbar(false);
        }else
        {
            showToolbar(true);
        }
    }

    @Override
    public void onMinZoomed()
    {
    }


    @Override
    public void onItemClicked()
    {
        pagerItemClicked();
    }

    /**
     * When a video ends during automatic mode, auto-advance and audio turn back on, so the
     * slideshow moves on after scrollGap.
     */
    @Override
    public void onVideoPlayBackFinished()
    {
        if(!paused){
            scrollState = true;
            setAutoScrolling();
            playAudio();
        }
    }

    /**
     * If a video starts while the activity is paused, clicking the pause button runs
     * playPauseClicked, which brings the activity into playing mode to match; background audio is
     * then paused.
     */
    @Override
    public void onVideoPlayBackStarted()
    {
        if(paused){
            findViewById(R.id.pause).performClick();
            pauseAudio();

        }
    }

    /**
     * Called by a video fragment with its duration; also makes the seek bar visible.
     */
    @Override
    public void setSeekbarMax(int duration) {
        videoSeekBar.setMax(duration);
        videoSeekBar.setVisibility(View.VISIBLE);
        seekBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Progress set here reaches onProgressChanged with fromUser false, so only the time label
     * changes.
     */
    @Override
    public void updateSeekBar(int position) {
        videoSeekBar.setProgress(position);
    }

    /**
     * Same rule as a thumbnail tap: an unpaused video page turns auto-advance back on.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (albumItems.get(mViewPager.getCurrentItem()).getFileType().equals("video")&&!paused)  {
            scrollState = true;
            setAutoScrolling();
        }
    }


    /**
     * Turns single taps on a RecyclerView child into onItemClick calls with the child's adapter
     * position, without consuming the touch.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
    {

        private OnItemClickListener mListener;

        public interface OnItemClickListener
        {
            public void onItemClick(View view, int position);

        }

        // we implement gestureListener and pass it to gesturedetector Listener
        GestureDetector mGestureDetector;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            mListener = listener;
            // Returning true from onSingleTapUp makes onTouchEvent report true only on the lift of
            // a tap, so drags and flings are not treated as clicks.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
        {
            View childView = view.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e))
            {
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));

            }
            // Always returning false leaves scrolling and child touch handling to the
            // RecyclerView.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
