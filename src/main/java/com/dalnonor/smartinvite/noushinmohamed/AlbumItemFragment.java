/*
 * Displays one album item as a pager page, choosing a video, credits or zoomable image layout from
 * the item. It reports taps, minimum zoom and playback events to the host activity through
 * OnAlbumItemFragmentInteractionListener, which onAttach requires the activity to implement.
 * Playback follows page visibility: setUserVisibleHint starts or pauses the video. If visibility
 * is reported before a video view exists, fragmentShown records it so onCreateView can start
 * playback. While a video plays, a runnable on the fragment's Handler sends duration and position
 * to the listener once a second.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AlbumItemFragment.OnAlbumItemFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class AlbumItemFragment extends Fragment{
    public AlbumItemFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the item and context directly. The empty constructor leaves albumItem null, which
     * onCreateView turns into a blank credits layout and setUserVisibleHint turns into finishing
     * the activity.
     */
    @SuppressLint("ValidFragment")
    public AlbumItemFragment(Context context, AlbumItem albumItem)
    {
        this.albumItem = albumItem;
        mContext = context;
    }

    private OnAlbumItemFragmentInteractionListener mListener;

    AlbumItem albumItem;
    View rootView;
    Context mContext;
    VideoView videoView;
    Handler handler;
    boolean fragmentShown;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Created here, so the update runnable can only be posted once a view has been created.
        handler = new Handler();

        // No item: inflate the credits layout without filling any text.
        if (this.albumItem == null) {

            rootView = inflater.inflate(R.layout.pager_item_credits, container, false);
            return rootView;
        } else if (this.albumItem.getFileType().equals("video")) {
            rootView = inflater.inflate(R.layout.pager_item_video, container, false);
            videoView = (VideoView) rootView.findViewById(R.id.videoView_native);
            String fileName = albumItem.getFileName();
            // Strips everything from the first dot to find the raw resource name; "intro.mp4"
            // becomes "intro". The resource id then forms the android.resource URI.
            fileName = fileName.split("\\.")[0];
            int id  = getActivity().getResources().getIdentifier(fileName ,"raw",getActivity().getPackageName());
            Uri video = Uri.parse("android.resource://" + getActivity().getPackageName() +  "/" + id);

            videoView.setVideoURI(video);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Tells the host playback ended and stops the once-a-second seekbar updates.
                    mListener.onVideoPlayBackFinished();
                    handler.removeCallbacks(videoFrameTimeUpdateRunnable);

                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                }
            });

            // The page became visible before its view existed, so playback starts now instead of
            // waiting for another visibility change.
            if (fragmentShown) {
                videoView.start();
                mListener.onVideoPlayBackStarted();
                handler.postDelayed(videoFrameTimeUpdateRunnable, 1000);
            }
        } else if (this.albumItem.isCredit) {
            // Only title, address, phone, mobile, email, website and camera are shown, each in the
            // same asset font.
            Typeface customFont = Typeface.createFromAsset(mContext.getAssets(), "DTLNobel-T.ttf");

            rootView = inflater.inflate(R.layout.pager_item_credits, container, false);
            TextView tempTextView = (TextView) rootView.findViewById(R.id.titleTextView);
            tempTextView.setText(this.albumItem.getTitle());
            tempTextView.setTypeface(customFont);
            tempTextView = (TextView) rootView.findViewById(R.id.addressTextView);
            tempTextView.setText(this.albumItem.getAddress());
            tempTextView.setTypeface(customFont);

            tempTextView = (TextView) rootView.findViewById(R.id.phoneTextView);
            tempTextView.setText(this.albumItem.getPhone());
            tempTextView.setTypeface(customFont);

            tempTextView = (TextView) rootView.findViewById(R.id.mobileTextView);
            tempTextView.setText(this.albumItem.getMobile());
            tempTextView.setTypeface(customFont);

            tempTextView = (TextView) rootView.findViewById(R.id.emailTextView);
            tempTextView.setText(this.albumItem.getEmail());
            tempTextView.setTypeface(customFont);

            tempTextView = (TextView) rootView.findViewById(R.id.websiteTextView);
            tempTextView.setText(this.albumItem.getWebsite());
            tempTextView.setTypeface(customFont);

            tempTextView = (TextView) rootView.findViewById(R.id.cameraTextView);
            tempTextView.setText(this.albumItem.getCamera());
            tempTextView.setTypeface(customFont);

        } else {
            rootView = inflater.inflate(R.layout.pager_item_image, container, false);
            TouchImageView touchImageView = (TouchImageView) rootView.findViewById(R.id.imageView);

            // Reads the scaled copy from the app's files directory; "photo.jpg" becomes
            // "<filesDir>/scaled_photo.jpg".
            String fileName = "scaled_" + albumItem.getFileName();
            Uri imageUri = Uri.parse(mContext.getFilesDir().getPath() + "/" + fileName);
            touchImageView.setImageURI(imageUri);

            touchImageView.setClickable(false);

            touchImageView.setZoom(1);
            // Reaching the minimum zoom is forwarded to the host as onMinZoomed.
            touchImageView.myMinZoomCallback = new TouchImageView.MinZoomCallback() {
                @Override
                public void minZoomCallback() {
                    mListener.onMinZoomed();
                }
            };
            touchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClicked();
                }
            });
        }
        // Every layout, including the null-item one, forwards a tap on the page to onItemClicked.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClicked();
            }
        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if( this.albumItem == null) {
                getActivity().finish();
                return;
            }
            // Starting here also sets the seekbar maximum and schedules the first update one
            // second later.
            if((videoView!=null) && (!videoView.isPlaying())){
                videoView.start();
                mListener.setSeekbarMax(videoView.getDuration());
                mListener.onVideoPlayBackStarted();
                handler.postDelayed(videoFrameTimeUpdateRunnable, 1000);
            }else{
                // Reached when there is no video view yet, on image and credits pages, and when a
                // video is already playing.
                fragmentShown = true;
            }
            // For any item built with a file type, this is true unless the type is "video" and
            // isCredit is also set.
            if ((!this.albumItem.getFileType().equals("video")) || !this.albumItem.isCredit){

                // Any exception from the lookup or the zoom, such as on a layout without an image
                // view, is caught and ignored.
                try {
                    TouchImageView touchImageView = (TouchImageView) rootView.findViewById(R.id.imageView);
                    touchImageView.setZoom(1);
                } catch (Exception e){

                }
            }

        } else {
            // fragment isn't visible
            if ((videoView!=null) && (videoView.isPlaying())){
                // The pending update runnable isn't removed here, but updateSeekBar stops
                // reposting once the video is no longer playing.
                videoView.pause();
            }
            // Clearing the flag stops a later onCreateView from starting playback on a hidden
            // page.
            if (fragmentShown) {
                fragmentShown = false;
            }
        }
    }

    /**
     * Unlike setUserVisibleHint, this resumes playback without calling onVideoPlayBackStarted.
     */
    public void playVideo()
    {
        if((videoView!=null) && (!videoView.isPlaying())){
            videoView.start();
            mListener.setSeekbarMax(videoView.getDuration());
            handler.postDelayed(videoFrameTimeUpdateRunnable, 1000);
        }
    }

    public void pauseVideo()
    {
        if ((videoView!=null) && (videoView.isPlaying())){
            videoView.pause();
            // Removing the callbacks stops the seekbar loop immediately rather than on its next
            // run.
            handler.removeCallbacks(videoFrameTimeUpdateRunnable);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host activity that doesn't implement the listener fails here with a
            // ClassCastException naming the activity.
            mListener = (OnAlbumItemFragmentInteractionListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Position and duration are in milliseconds, as VideoView reports them; both getters return 0
     * on pages without a video.
     */
    public long getFrameTime() {
        return videoView!= null ? videoView.getCurrentPosition() : 0;
    }

    public int getVideoDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    public interface OnAlbumItemFragmentInteractionListener {
        void onItemClicked();
        void onMinZoomed();
        void onVideoPlayBackFinished();
        void onVideoPlayBackStarted();
        void updateSeekBar(int time);
        void setSeekbarMax(int max);
    }

    /**
     * Each run reposts itself through updateSeekBar, giving a one-second loop that lasts while the
     * video plays.
     */
    Runnable videoFrameTimeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
        }
    };

    private void updateSeekBar() {
        if ((videoView!=null) && (videoView.isPlaying())){
            mListener.setSeekbarMax(videoView.getDuration());
            mListener.updateSeekBar(videoView.getCurrentPosition());
            handler.postDelayed(videoFrameTimeUpdateRunnable, 1000);
        }
    }
    /**
     * Does nothing on pages without a video.
     */
    public void seekVideo(int position) {
        if (videoView!=null)
            videoView.seekTo(position);
    }
}
