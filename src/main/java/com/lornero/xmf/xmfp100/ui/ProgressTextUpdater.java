/*
 * Posted by ProgressTimerTask through runOnUiThread so the current-position label is set on the UI
 * thread; it formats the player's current position with the mm:ss pattern.
 */
package com.lornero.xmf.xmfp100.ui;

import com.lornero.xmf.xmfp100.common.ImageUtils;

/**
 * 更新当前播放时间显示。
 */
final class ProgressTextUpdater implements Runnable {
    final ProgressTimerTask timerTask;

    ProgressTextUpdater(ProgressTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.activity.currentTimeText.setText(ImageUtils.formatDate("mm:ss",
                timerTask.activity.mediaPlayer.getCurrentPosition()));
    }
}
