/*
 * Completion listener that, once a clip ends, resets the activity's shared MediaPlayer and clears
 * the playing index (set to -1), the playing flag and the item highlight.
 */
package com.lornero.xmf.xmfp100.ui;

import android.media.MediaPlayer;

/**
 * 监听播放完毕事件
 *
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final NoticeReceiver holder;

    PlaybackCompletionListener(NoticeReceiver holder) {
        this.holder = holder;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        holder.activity.playingIndex = -1;
        holder.activity.mediaPlayer.reset();
        holder.activity.clearPlayingFlag();
        holder.activity.highlightPlayingItem(-1);
    }
}
