package com.dalnonor.smartinvite.noushinmohamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays the home page sound (RamuApplication.homePageSound) from assets through one MediaPlayer
 * while some screen of the app is in front.
 */
public class MusicManager {

    static MediaPlayer player;

    public static void startPlayer(Context context) {
        stopPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(RamuApplication.homePageSound);
            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();
        } catch (Exception e) {
            // No sound in the gallery, or one that cannot be played: the app goes on silently.
            stopPlayer();
        }
    }

    public static void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Answers true when nothing is playing afterwards.
     */
    public static boolean pausePlayer() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        return player == null || !player.isPlaying();
    }

    /**
     * Resumes the paused sound, or starts it when there is no player yet; answers whether it
     * plays.
     */
    public static boolean resumePlayer(Context context) {
        if (player == null) {
            startPlayer(context);
        } else if (!player.isPlaying()) {
            player.start();
        }
        return player != null && player.isPlaying();
    }
}
