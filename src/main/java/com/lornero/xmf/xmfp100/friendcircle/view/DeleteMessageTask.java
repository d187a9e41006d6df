/*
 * Deletes one message on the server and, on success, removes every moment whose status equals
 * messageId from the local list. Code 265 shows the deleting progress before the call. A non-zero
 * errorCode or any exception sends 273. Success posts the list swap and then sends 272, and the
 * handler queue runs them in that order, so the redraw sees the shortened list.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class DeleteMessageTask implements Runnable {
	final CZXCActivity activity;
	final String messageId;

	DeleteMessageTask(CZXCActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		try {
			activity.handler.sendEmptyMessage(265);

			String userId = AssignmentSession.getInstance().getUserId();
			String responseData = CloudApi.deleteMessage(userId, messageId);
			Log.i("--00001--", responseData);

			JSONObject jsonObj = new JSONObject(responseData);
			int errorCode = jsonObj.getInt("errorCode");
			if (errorCode != 0) {
				activity.handler.sendEmptyMessage(273);
				return;
			}

			Log.i("--00001--", "哈哈");

			// Filtering into a copy leaves moments untouched until the posted Runnable swaps its
			// contents on the handler's thread.
			final List<Homework> newMoments = new ArrayList<>();
			for (Homework moment : (List<Homework>) activity.moments) {
				if (messageId.equals(moment.getStatus())) {
					continue;
				}
				newMoments.add(moment);
			}
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.moments.clear();
					activity.moments.addAll(newMoments);
				}
			});

			activity.handler.sendEmptyMessage(272);

		} catch (Exception ex) {
			activity.handler.sendEmptyMessage(273);
		}
	}
}
