/*
 * Each run only queues message 5, leaving all the work to the handler's own thread.
 */
package com.lornero.xmf.xmfp100.ui;

import java.util.TimerTask;

/**
 * Posts message 5 to the activity's handler from the Timer thread.
 */
final class DeadlineTask extends TimerTask {

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(5);
    }

    DeadlineTask(AnswerActivity activity) {
        super();
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
