/*
 * Withdraws the current user's favour from one message on the server. On errorCode 0 it removes
 * the first answers entry whose id equals getCountText() from each moment whose status equals
 * messageId, and sets that moment's end time to "0". Code 258 follows success; a non-zero code or
 * any exception sends 259.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.model.IdName;

import java.util.List;

import org.json.JSONObject;

final class CancelFavourTask implements Runnable {
	final CZXCActivity activity;
	final String messageId;

	CancelFavourTask(CZXCActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		try {
			String userId = AssignmentSession.getInstance().getUserId();
			String responseData = CloudApi.cancelMessageFavour(userId, messageId);
			Log.i("--0000--", responseData);

			JSONObject jsonObj = new JSONObject(responseData);
			int errorCode = jsonObj.getInt("errorCode");
			if (errorCode == 0) {
				for (Homework moment : (List<Homework>) activity.moments) {
					if (!messageId.equals(moment.getStatus())) continue;

					List<IdName> favours = moment.getAnswers();
					Boolean found = false;
					// index counts the entries passed before the match, so when found is true it
					// is the position to remove. For example, with ids [a, me, b] the loop stops
					// with index 1.
					int index = 0;
					for (IdName favour : favours) {
						if (!favour.getId().equals(AssignmentSession.getInstance().getCountText())) {
							index++;
							continue;
						}

						found = true;
						break;
					}
					if (found) {
						favours.remove(index);
						moment.setAnswers(favours);

						moment.setEndTime("0");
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
