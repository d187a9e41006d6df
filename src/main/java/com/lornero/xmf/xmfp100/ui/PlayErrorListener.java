/*
 * Handles a playback error in VideoPlayerActivity by showing a long toast with the
 * play_vedio_error string and finishing the activity.
 */
package com.lornero.xmf.xmfp100.ui;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;

final class PlayErrorListener implements OnErrorListener {

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        VideoPlayerActivity videoPlayerActivity;
        System.out.println("onError");
        videoPlayerActivity = activity;
        Toast.makeText(videoPlayerActivity,
                videoPlayerActivity.getString(R.string.play_vedio_error),
                Toast.LENGTH_LONG).show();
        activity.finish();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }

    PlayErrorListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    private final VideoPlayerActivity activity;
}
