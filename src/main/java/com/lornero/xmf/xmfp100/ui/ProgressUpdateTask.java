/*
 * Timer task that moves VideoPlayActivity's seek bar to match the player's current position. It
 * does nothing while the user is dragging the bar, when the bar or player is null, or when the
 * player is not playing.
 */
package com.lornero.xmf.xmfp100.ui;

import java.util.TimerTask;

final class ProgressUpdateTask extends TimerTask {

    @Override
    public final void run() {

        if (activity.dragging) {
            return;
        }
        if (activity.seekBar != null && activity.mediaPlayer != null
                && activity.mediaPlayer.isPlaying()) {
            // Position is scaled from milliseconds to the bar's range. For example, 30000 of
            // 120000 ms with a max of 100 gives 30000 × (100 / 120000) = 25.
            int progress = (int) (activity.mediaPlayer.getCurrentPosition()
                    * (activity.seekBar.getMax() * 1.0f / activity.mediaPlayer
                            .getDuration()));
            activity.seekBar.setProgress(progress);
        }
    }

    ProgressUpdateTask(VideoPlayActivity activity) {
        super();
        this.activity = activity;
    }

    private final VideoPlayActivity activity;
}
