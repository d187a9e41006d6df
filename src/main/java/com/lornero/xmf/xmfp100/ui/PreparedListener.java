/*
 * Once the media is prepared, starts the VideoPlayerActivity's videoView and hides its loading
 * bar.
 */
package com.lornero.xmf.xmfp100.ui;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.View;

final class PreparedListener implements OnPreparedListener {

    @Override
    public final void onPrepared(MediaPlayer mp) {
        System.out.println("onPrepared");
        // When videoView is null, nothing is started and the loading bar stays visible.
        if (activity.videoView != null) {
            activity.videoView.start();
            activity.loadingBar.setVisibility(View.GONE);
        }
    }

    PreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    private final VideoPlayerActivity activity;
}
