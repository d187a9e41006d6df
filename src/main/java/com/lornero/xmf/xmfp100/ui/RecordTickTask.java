/*
 * Runs on the Timer thread that RecordLongClickListener schedules once a second, and only posts
 * empty message 7 to the activity's handler. It touches no views itself.
 */
package com.lornero.xmf.xmfp100.ui;

import java.util.TimerTask;

final class RecordTickTask extends TimerTask {

    @Override
    public final void run() {
        owner.activity.handler.sendEmptyMessage(7);
    }

    RecordTickTask(RecordLongClickListener owner) {
        super();
        this.owner = owner;
    }

    final RecordLongClickListener owner;
}
