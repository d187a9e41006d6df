/*
 * Resets VideoPlayActivity when playback reaches the end. It clears the playing flag and stops the
 * progress timer, fills the seek bar and swaps the pause button back to play.
 */
package com.lornero.xmf.xmfp100.ui;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.View;

final class PlayCompletionListener implements OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mp) {
        activity.playing = false;
        activity.stopTimer();
        if (activity.seekBar != null)
            activity.seekBar.setProgress(activity.seekBar.getMax());
        activity.playButton.setVisibility(View.VISIBLE);
        activity.pauseButton.setVisibility(View.INVISIBLE);
    }

    PlayCompletionListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    private final VideoPlayActivity activity;
}
