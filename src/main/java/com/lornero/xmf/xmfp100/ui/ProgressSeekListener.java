/*
 * Handles user drags on the playback seek bar. It flags dragging while the thumb is held so
 * ProgressTimerTask leaves the bar alone, then seeks the player to the released position.
 */
package com.lornero.xmf.xmfp100.ui;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MediaPlayerActivity activity;

    ProgressSeekListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
        // The timer skips its progress updates while the user drags.
        activity.dragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
        activity.dragging = false;
        if (activity.prepared) {
            // Progress is turned into milliseconds as a fraction of the duration, and the 1.0f
            // forces float division. For a 200000 ms clip at progress 25 of max 100, the fraction
            // 0.25 gives seekTo(50000).
            int progress = (int) (activity.mediaPlayer.getDuration() * (arg0
                    .getProgress() * 1.0f / arg0.getMax()));
            activity.mediaPlayer.seekTo(progress);
        } else {
            // Before the player is prepared there is no duration to map onto, so the bar snaps
            // back to 0.
            activity.seekBar.setProgress(0);
        }
    }
}
