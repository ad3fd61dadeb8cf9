/*
 * Plays one raw sound resource at a time through a single MediaPlayer, which play replaces and
 * stop releases.
 */
package com.my.driver.util;

import android.content.Context;
import android.media.MediaPlayer;


public class AudioPlayer {

    private MediaPlayer mMediaPlayer;

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void play(Context context, int rawId) {

        // Frees the previous player so that a new sound cuts off the old one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mMediaPlayer = MediaPlayer.create(context, rawId);

        mMediaPlayer.start();
    }



}
