/*
 * Completion listener for VideoPlayerActivity that only prints "onCompletion" to standard output;
 * the activity it holds is never read.
 */
package com.lornero.xmf.xmfp100.ui;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

final class PlayCompletionLogger implements OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mp) {
        System.out.println("onCompletion");
    }

    PlayCompletionLogger(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    private final VideoPlayerActivity activity;
}
