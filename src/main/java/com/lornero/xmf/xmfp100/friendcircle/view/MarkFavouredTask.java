/*
 * Sets finished to true on the first moment whose status equals messageId. Only if it was not
 * already finished does it send 262 to refilter and redraw; the loop stops at that first match
 * either way.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import com.lornero.xmf.xmfp100.model.Homework;

import java.util.List;

final class MarkFavouredTask implements Runnable {
	final CZXCActivity activity;
	final String messageId;

	MarkFavouredTask(CZXCActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		for(Homework moment: (List<Homework>) activity.moments){
			if(!messageId.equals(moment.getStatus())) continue;

			if(!moment.isFinished()){
				moment.setFinished(Boolean.TRUE);

				activity.handler.sendEmptyMessage(262);
			}
			break;
		}
	}
}
