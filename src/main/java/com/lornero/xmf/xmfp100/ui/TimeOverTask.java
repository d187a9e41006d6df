/*
 * TimerTask that posts message 5 to the activity's handler, so the time-over toast and the submit
 * run on the handler's thread rather than the Timer thread.
 */
package com.lornero.xmf.xmfp100.ui;

import java.util.TimerTask;

final class TimeOverTask extends TimerTask {
    final AnswerActivity activity;

    TimeOverTask(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(5);
    }
}
