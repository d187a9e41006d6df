/*
 * Runs on a Timer thread and moves the seek bar to match the player's position while it is playing
 * and not being dragged, then posts a ProgressTextUpdater for the time label.
 */
package com.lornero.xmf.xmfp100.ui;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final MediaPlayerActivity activity;

    ProgressTimerTask(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.dragging) {
            return;
        }
        if (activity.seekBar != null && activity.mediaPlayer != null
                && activity.mediaPlayer.isPlaying()) {
            // Position is scaled by max over duration: at 30000 ms of a 120000 ms clip with max
            // 1000, the bar goes to 250.
            activity.seekBar
                    .setProgress((int) (activity.mediaPlayer
                            .getCurrentPosition() * (activity.seekBar.getMax()
                            * 1.0f / activity.mediaPlayer.getDuration())));
            activity.runOnUiThread(new ProgressTextUpdater(this));
        }
    }
}
