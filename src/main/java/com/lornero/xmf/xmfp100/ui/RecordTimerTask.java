/*
 * Counts timer ticks for a recording and tells the activity's handler once the count reaches
 * timerLimit.
 */
package com.lornero.xmf.xmfp100.ui;

import java.util.TimerTask;

final class RecordTimerTask extends TimerTask {
    private final RecorderVideoActivity activity;

    RecordTimerTask(RecorderVideoActivity recorderVideoActivity) {
        this.activity = recorderVideoActivity;
    }

    public final void run() {
        this.activity.timerCount++;
        // The check is for equality, so message 1 is sent only once, on the tick that hits the
        // limit. The count keeps rising after that.
        if (this.activity.timerCount == this.activity.timerLimit) {
            this.activity.handler.sendEmptyMessage(1);
        }
    }
}
