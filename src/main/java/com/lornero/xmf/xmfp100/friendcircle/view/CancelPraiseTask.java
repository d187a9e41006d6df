/*
 * Sends a cancel-praise request for one message and, only when the server answers with errorCode
 * 0, removes the current user's praise entry from the matching moment in the activity's shared
 * list. It then sends message 258 to the activity's handler. A nonzero error code or any exception
 * sends 259 instead, and in that case the list is left unchanged.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.model.IdName;

import java.util.List;

import org.json.JSONObject;

final class CancelPraiseTask implements Runnable {

	CancelPraiseTask(FriendCircleActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		try {
			String response = CloudApi.cancelMessageFavour(AssignmentSession.getInstance().getUserId(), messageId);
			Log.i("--0000--", response);
			// A response that is not JSON, or has no errorCode key, throws here and ends up in the
			// catch block.
			int errorCode = new JSONObject(response).getInt("errorCode");
			if (errorCode != 0) {
				activity.handler.sendEmptyMessage(259);
				return;
			}
			for (Homework moment : (List<Homework>) activity.moments) {
				// A moment matches when its getStatus() equals messageId, and every matching
				// moment is updated.
				if(messageId.equals(moment.getStatus())) {
					List list = moment.getAnswers();
					Boolean like = Boolean.FALSE;
					int index = 0;
					// find the current user's praise entry
					for (IdName praiser : (List<IdName>) list) {
						// Entries are compared by getId() against the session's getCountText(), so
						// index stops at the position of the first match; with no match the loop
						// runs out and like stays false.
						if(praiser.getId().equals(AssignmentSession.getInstance().getCountText())) {
							like = Boolean.TRUE;
							break;
						}
						index++;
					}
					
					if(like.booleanValue()) {
						// Removing by index keeps the other praisers in their order;
						// setEndTime("0") marks the moment as no longer praised by this user.
						list.remove(index);
						moment.setAnswers(list);
						moment.setEndTime("0");
					}
				}
			}
			activity.handler.sendEmptyMessage(258);
		} catch (Exception exception) {
			activity.handler.sendEmptyMessage(259);
		}
	}
	
	final FriendCircleActivity activity;
	final String messageId;

}
