/*
 * Posts empty message 7 to the activity handler on each run, so the handler, not the Timer thread,
 * does the per-second work.
 */
package com.lornero.xmf.xmfp100.ui;

import java.util.TimerTask;

final class RecordTimerTask2 extends TimerTask {
	RecordTimerTask2(RecordLongClickListener2 owner)
	{
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.activity.handler.sendEmptyMessage(7);
	}
	final RecordLongClickListener2 owner;
}
