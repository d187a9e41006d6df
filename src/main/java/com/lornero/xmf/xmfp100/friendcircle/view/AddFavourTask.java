/*
 * Sends a favour for one message on behalf of the current user and mirrors it in the local list
 * when the server answers errorCode 0. Each moment whose status equals messageId gets an IdName
 * built from getCountText() and getClassId() appended to its answers, and its end time is set to
 * "1". The handler then gets 258; a non-zero code or any exception, including a JSON parse error,
 * sends 259 instead.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.model.IdName;

import java.util.List;

import org.json.JSONObject;

final class AddFavourTask implements Runnable {
	final CZXCActivity activity;
	final String messageId;

	AddFavourTask(CZXCActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		try {
			String userId = AssignmentSession.getInstance().getUserId();
			String responseData = CloudApi.favourMessage(userId, messageId);
			Log.i("--0000--", responseData);

			JSONObject jsonObj = new JSONObject(responseData);
			int errorCode = jsonObj.getInt("errorCode");
			if (errorCode == 0) {
				for (Homework moment : (List<Homework>) activity.moments) {
					if (!messageId.equals(moment.getStatus())) continue;

					List<IdName> favours = moment.getAnswers();
					// found turns true only when an existing entry's id equals getCountText(), so
					// favouring twice adds no duplicate entry.
					Boolean found = false;
					for (IdName favour : favours) {
						if (!favour.getId().equals(AssignmentSession.getInstance().getCountText())) continue;

						found = true;
						break;
					}
					if (!found) {
						favours.add(new IdName(AssignmentSession.getInstance().getCountText(), AssignmentSession.getInstance().getClassId()));
						moment.setAnswers(favours);

						moment.setEndTime("1");
					}
				}

				activity.handler.sendEmptyMessage(258);

				return;
			}
			activity.handler.sendEmptyMessage(259);

		} catch (Exception ex) {
			activity.handler.sendEmptyMessage(259);
		}
	}
}
