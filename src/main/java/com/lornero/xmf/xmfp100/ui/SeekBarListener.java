/*
 * Links VideoPlayActivity's seek bar to its player. Touching the bar sets the shared dragging flag
 * so ProgressUpdateTask stops moving it. Releasing it clears the flag and seeks the player to the
 * matching time.
 */
package com.lornero.xmf.xmfp100.ui;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // ProgressUpdateTask skips its updates while the user drags.
        activity.dragging = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        activity.dragging = false;
        // Progress maps back to milliseconds. For example, 25 of 100 on a 120000 ms clip gives
        // 0.25 × 120000 = 30000.
        int posnew = (int) (1.0f * seekBar.getProgress()
                / seekBar.getMax() * activity.mediaPlayer.getDuration());
        activity.mediaPlayer.seekTo(posnew);
    }

    SeekBarListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    private final VideoPlayActivity activity;
}
