/*
 * Background job that registers the push client id for the session user through AssignmentSync;
 * any failure is only printed.
 */
package com.lornero.xmf.xmfp100.getui;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

final class ClientIdReportTask implements Runnable {

	ClientIdReportTask(PushDemoReceiver pushdemoreceiver) {
		receiver = pushdemoreceiver;
	}
	
	@Override
	public final void run() {
		try {
			// clientId is read from the receiver when run() executes, not when the task is
			// created.
			AssignmentSync.bindPushClient(AssignmentSession.getInstance().getUserId(), receiver.clientId, "1");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final PushDemoReceiver receiver;
}
